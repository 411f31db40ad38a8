/*
 * Renders one page of the collection pager: a PhotoView showing the collection's preview, found by
 * position in the activity's filtered list. Once the preview overflows the screen width while
 * zooming, it calls the activity's enableHdImage, drops its own matrix and double-tap listeners,
 * and resets itself to scale 1 after 700 ms. The activity restores those listeners through
 * activatePhotoViewsListener when HD mode ends. Each new drawable recomputes the maximum and
 * medium scales from screen and image widths.
 */
package com.elderex.silkknots.ui.collections.details;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.model.CollectionBO;
import com.elderex.silkknots.core.data.model.CollectionsBO;
import com.elderex.silkknots.core.ui.HermesFragment;
import com.elderex.silkknots.core.utilities.PicassoHelper;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Fragment colleciton details<br>
 */
public class CollectionsDetailsFragment extends HermesFragment implements PhotoViewAttacher.OnMatrixChangedListener, PhotoView.onNewDrawableListener, PhotoViewAttacher.OnPhotoTapListener,
    GestureDetector.OnDoubleTapListener
{
    private PhotoView mPhotoView;
    /**
     * Minimum and reset scale; the instance SCALE_MAX stays 4 until onNewDrawable runs.
     */
    public static final float SCALE_MIN = 1f;
    public float SCALE_MAX = 4f;
    
    private CollectionBO collectionBo;
    
    private final static float RATIO = 1.07f;
    private int screenWidth;
    
    public static CollectionsDetailsFragment generate(int position)
    {
        CollectionsDetailsFragment fragment = new CollectionsDetailsFragment();
        
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_POSITION", position);
        fragment.setArguments(bundle);
        
        return fragment;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        
        // A page scrolled out of view returns to scale 1.
        if ((!isVisibleToUser) && (mPhotoView != null))
        {
            mPhotoView.setScale(SCALE_MIN);
        }
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Listeners are detached only when the view was created.
        if (mPhotoView != null)
            disablePhotoViewsListener();
    }
    
    public CollectionsDetailsActivity getDetailsActivity()
    {
        return (CollectionsDetailsActivity)getActivity();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        
        View view = inflater.inflate(R.layout.hermes_collections_details_fragment, container, false);
        mPhotoView = (PhotoView)view.findViewById(R.id.hermes_collection_details_imageview);
        mPhotoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        
        mPhotoView.setMinimumScale(SCALE_MIN);
        mPhotoView.setMaximumScale(4f);
        activatePhotoViewsListener();
        mPhotoView.setOnDoubleTapListener(this);
        mPhotoView.setOnNewDrawableListener(this);
        
        int currentPosition = getArguments().getInt("EXTRA_POSITION", 0);
        // The position must be valid in the filtered list; the adapter's count comes from the same
        // filter.
        collectionBo = CollectionsBO.getFilteredCollections(getHermesActivity().filterResult).get(currentPosition);
        screenWidth = getHermesActivity().getScreenDimension().x;
        
        PicassoHelper.displayCollectionsPreviewImage(getHermesActivity(), collectionBo, mPhotoView);
        
        return view;
    }
    
    public float getScaleSwitch()
    {
        float switchScale = 4f;
        // Width on screen at the current zoom, e.g. 800 px at scale 1.5 is 1200 px; a preview fitted
        // down to the view counts at its fitted width.
        int sizeEstimated = (int)mPhotoView.getDisplayRect().width();
        // When the image is wider than the screen, the current scale is returned, so the test in
        // onMatrixChanged passes at once; otherwise only scale 4 switches. On a 1080 px screen,
        // 1200 px at scale 1.5 gives 1.5.
        if (sizeEstimated > screenWidth)
        {
            switchScale = mPhotoView.getScale();
        }
        
        return switchScale;
    }
    
    @Override
    public void onMatrixChanged(RectF rect)
    {
        
        Drawable drawable = mPhotoView.getDrawable();
        // Without a drawable, as while the preview loads, no switch happens.
        if (drawable != null)
        {
            float switchScale = getScaleSwitch();
            if (mPhotoView.getScale() >= switchScale)
            {
                getDetailsActivity().enableHdImage(this);
                // Listeners are removed first so the reset below does not re-enter this method and
                // switch again.
                disablePhotoViewsListener();
                mPhotoView.postDelayed(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        // Runs 700 ms after the switch, while HD mode is shown.
                        mPhotoView.setScale(SCALE_MIN);
                    }
                }, 700);
                
            }
        }
    }
    
    public void disablePhotoViewsListener()
    {
        mPhotoView.setOnMatrixChangeListener(null);
        mPhotoView.setOnDoubleTapListener(null);
        
    }
    
    public void activatePhotoViewsListener()
    {
        // Called on creation and by the activity's disableHdImage.
        mPhotoView.setOnMatrixChangeListener(this);
        mPhotoView.setOnDoubleTapListener(this);
        
    }
    
    public static void setupScale(PhotoView photoView, float minScale, float maxScale)
    {
        // Medium scale sits halfway, e.g. min 1 and max 3 give 2. A larger maximum is set first, so
        // the new medium always lies below the maximum in force.
        if (maxScale > photoView.getMaximumScale())
            photoView.setMaximumScale(maxScale);
        photoView.setMediumScale((minScale + maxScale) / 2);
        photoView.setMaximumScale(maxScale);
    }
    
    @Override
    public void onNewDrawable(int width, int height)
    {
        // Without an attached activity the scales are left unchanged.
        if (getDetailsActivity() != null)
        {
            // Max scale fits the image width to the screen plus 7 percent, e.g. a 540 px image on
            // a 1080 px screen gives 2 × 1.07 = 2.14. An image wider than the screen is already
            // fitted to it at scale 1, so it gets 1.07.
            SCALE_MAX = Math.max(1f, getDetailsActivity().getScreenDimension().x / (float)width) * RATIO;
            setupScale(mPhotoView, SCALE_MIN, SCALE_MAX);
        }
    }
    
    @Override
    public void onPhotoTap(View view, float x, float y)
    {
        
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        float x = e.getX(), y = e.getY();
        
        // Animates to the maximum around the tap point; the zoom can cross the switch scale and
        // open HD mode.
        mPhotoView.setScale(SCALE_MAX, x, y, true);
        
        return true;
    }
    
    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        return false;
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        // Returns false, leaving single taps unconsumed.
        return false;
    }
    
}
