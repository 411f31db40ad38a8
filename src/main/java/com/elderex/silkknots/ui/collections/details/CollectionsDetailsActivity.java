/*
 * Shows a pager of collections, one preview fragment per item, with a single full-resolution
 * PhotoView laid over the pager for zoomed viewing. Selecting a page sets the header, the footer
 * count and an analytics view, then starts an async decode of that collection's zoom image from
 * storage into the overlay. When a fragment's preview is zoomed far enough it calls enableHdImage,
 * which cross-fades to the overlay and routes double-tap and matrix events here. Zooming the
 * overlay to 0.92 or below, double-tapping it or pressing back calls disableHdImage, which fades
 * back and returns the listeners to that fragment. The collection list comes from the current
 * filter and is reloaded by updateDatas.
 */
package com.elderex.silkknots.ui.collections.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.zenmevex.lamkit.utility.LamActionHelper;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.core.data.model.CollectionBO;
import com.elderex.silkknots.core.data.model.CollectionsBO;
import com.elderex.silkknots.core.managers.HermesFavoritesManager;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.HermesContentActivity;
import com.elderex.silkknots.core.ui.favorites.HermesFavoritesPagerAdapter;
import com.elderex.silkknots.core.ui.views.HermesFooterLayout;
import com.elderex.silkknots.core.ui.views.HermesLayerBottomLayout;
import com.elderex.silkknots.core.utilities.ListHelper;
import com.elderex.silkknots.ui.collections.details.more.CollectionsDetailsMoreActivity;
import com.elderex.silkknots.ui.knots.AbstractImageDecodingTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Activity colleciton details<br>
 */
public class CollectionsDetailsActivity extends HermesContentActivity implements PhotoViewAttacher.OnMatrixChangedListener, GestureDetector.OnDoubleTapListener
{
    /**
     * Last decoded HD bitmap. The decoding task stores it even when cancelled, and displayHdImage
     * hands it to the next task to reuse.
     */
    public Bitmap mHdBitmap = null;
    public PhotoView mPhotoViewHd;
    public CollectionsDetailsFragment collectionFragment;
    /**
     * Latest decode task; displayHdImage cancels it before starting a new one, and a cancelled
     * task does not set its image on the overlay.
     */
    private CollectionHdDisplayer collectionHdTask;
    
    /**
     * Multiplier on the bitmap width when SCALE_MAX is derived: RATIO_HD on xhdpi and denser
     * screens, RATIO otherwise (see scaleRatio).
     */
    private final static float RATIO = 1f;
    private final static float RATIO_HD = 1.3f;
    /**
     * Scale the overlay opens at, capped by SCALE_MAX in setDoubleTapScale.
     */
    private final static float SCALE_ZOOM = 1.6f;
    /**
     * Lower bound of the overlay; onMatrixChanged leaves HD mode at 0.92, just above it, so
     * zooming the overlay fully out ends HD mode.
     */
    private final static float SCALE_MIN = 0.9f;
    /**
     * Static and not final: rewritten from each decoded bitmap and shared by all instances. It is
     * 1 until the first decode finishes, so setDoubleTapScale gives 1 until then.
     */
    private static float SCALE_MAX = 1f;
    private float scaleRatio;
    
    /**
     * True from enableHdImage until disableHdImage; onBackPressed reads it to decide whether back
     * leaves HD mode or the screen.
     */
    private boolean isHdDisplayed = false;
    
    private ArrayList<CollectionBO> collectionList;
    private String folderName;
    private int densityDpi;
    
    /**
     * Builds the launch intent, carrying the starting page in the EXTRA_POSITION extra.
     */
    public static Intent generate(Context context, int initPosition)
    {
        Intent intent = new Intent(context, CollectionsDetailsActivity.class);
        intent.putExtra("EXTRA_POSITION", initPosition);
        
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // scaleRatio must be set before any HD bitmap reaches CollectionHdDisplayer.displayBitmap,
        // which multiplies the bitmap width by it.
        initPhotoViewHd();
        
        densityDpi = getResources().getDisplayMetrics().densityDpi;
        // For example, a density of 320 (xhdpi) or more gives 1.3; 240 gives 1.
        scaleRatio = densityDpi >= DisplayMetrics.DENSITY_XHIGH ? RATIO_HD : RATIO;
        
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Init photo view HD and add it to collection details activity to display
     * HD collection details.
     */
    private void initPhotoViewHd()
    {
        // The fragment layout's root is cast to PhotoView and inflated unattached;
        // onActivityCreated adds it to the container. It starts invisible with a white background.
        mPhotoViewHd = (PhotoView)LayoutInflater.from(this).inflate(R.layout.hermes_collections_details_fragment, viewpagerCrossContainer, false);
        mPhotoViewHd.setMinimumScale(SCALE_MIN);
        mPhotoViewHd.setMaximumScale(4f);
        mPhotoViewHd.setBackgroundColor(Color.WHITE);
        mPhotoViewHd.setVisibility(View.INVISIBLE);
    }
    
    @Override
    protected void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        int currentPosition = getInitPosition(getIntent());
        viewPager.setCurrentItem(currentPosition, false);
        // View photo should be over viewpgager
        viewpagerCrossContainer.addView(mPhotoViewHd, 1);
        
        // ViewPager reports no selection for the item it already shows, so position 0 is passed to
        // onPageSelected directly to load its header, footer and HD image.
        if (currentPosition == 0)
        {
            onPageSelected(currentPosition);
        }
    }
    
    @Override
    public FragmentStatePagerAdapter getFragmentStateAdapter()
    {
        return new CollectionsDetailsAdapter(this);
    }
    
    @Override
    public void onPageSelected(int position)
    {
        super.onPageSelected(position);
        
        // An empty filtered list gets the generic category title and a count of "0" instead of an
        // indexed lookup.
        if (!ListHelper.isEmpty(collectionList))
        {
            CollectionBO collection = collectionList.get(position);
            displayHdImage(collection.zoomImage);
            
            setHeaderText(collection.name);
            
            GoogleAnalyticsHelper.trackAppView("/collection/show/" + collection.name);
            
            // Count is one-based: position 2 in a list of 5 formats with 3 and 5.
            getFooterView().setContent(getString(R.string.hermes_footer_count_args, position + 1, collectionList.size()));
        }
        else
        {
            setHeaderText(getString(R.string.hermes_category_collection));
            
            getFooterView().setContent("0");
        }
    }
    
    @Override
    public void onLayerContainerMore(View v)
    {
        super.onLayerContainerMore(v);
        
        // Guards the index, since the list can be shorter than the current position and is empty
        // when the filter matches nothing.
        if (collectionList.size() > mCurrentPosition)
        {
            startActivityForResult(CollectionsDetailsMoreActivity.prepare(getApplicationContext(), collectionList.get(mCurrentPosition)), MORE_REQUEST_CODE, LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_BOTTOM);
        }
    }
    
    /**
     * Formats the resource with defaultString, lowercases it in the app locale, then capitalises
     * the first character; "SILK KNOTS" becomes "Silk knots". The formatted string must be
     * non-empty because of charAt(0).
     */
    public String generateTitle(int resId, String defaultString)
    {
        // On met en minuscule
        String shareTitle = getString(resId, defaultString).toLowerCase(getLocale());
        String firstChar = String.valueOf(shareTitle.charAt(0));
        // On remplace le premier caractère en majuscule
        shareTitle = firstChar.toUpperCase(getLocale()) + shareTitle.substring(1);
        
        return shareTitle;
    }
    
    @Override
    public void onLayerContainerShare(View v)
    {
        super.onLayerContainerShare(v);
        
        if (collectionList.size() > mCurrentPosition)
        {
            CollectionBO collection = collectionList.get(mCurrentPosition);
            String shareTitle = getString(R.string.hermes_share_mail_title);
            
            String baseUrlShare = getShareUrl();
            // Share content
            LamActionHelper.ChooserContentClass contentClass = new LamActionHelper.ChooserContentClass(collection.shareText + "\n" + baseUrlShare);
            contentClass.putContent("facebook", baseUrlShare);
            
            // The same mail title serves as both subject and chooser title.
            share(shareTitle, shareTitle, contentClass);
            GoogleAnalyticsHelper.trackAppView("/collection/share");
            GoogleAnalyticsHelper.trackEvent("Collection", "share", "share_android");
        }
    }
    
    @Override
    public boolean hasViewPagerNavigationsButtons()
    {
        return true;
    }
    
    @Override
    public HermesLayerBottomLayout.LayerContainerItem[] getLayerContainerItems()
    {
        return new HermesLayerBottomLayout.LayerContainerItem[] {HermesLayerBottomLayout.LayerContainerItem.FAVORITES, HermesLayerBottomLayout.LayerContainerItem.MORE, HermesLayerBottomLayout.LayerContainerItem.SHARE};
    }
    
    public HermesFooterLayout getFooterView()
    {
        return footerView;
    }
    
    @Override
    public HermesFooterLayout setupFooterView()
    {
        // The footer is built with the collection filter keys.
        return new HermesFooterLayout(this, CollectionsBO.getFilterKeys());
    }
    
    @Override
    public void onFavoriteChanged(HermesContentActivity.HermesType type, String dataId, boolean userRemove, Set<String> favorites)
    {
        super.onFavoriteChanged(type, dataId, userRemove, favorites);
        
        // Only collection favourites produce a toast here.
        if (type.equals(getHermesType()))
        {
            CollectionBO collection = null;
            // Under the favourites filter the changed item is found by id in the full collection
            // list, not by the current page position.
            if (filterResult.equalsIgnoreCase("RESULT_FILTER_FAVORITE"))
            {
                // Get collection by dataId
                for (CollectionBO coll : CollectionsBO.getInstance().getCollection())
                {
                    if (coll.getId().equalsIgnoreCase(dataId))
                    {
                        collection = coll;
                        break;
                    }
                }
            }
            else if (collectionList.size() > mCurrentPosition)
            {
                collection = collectionList.get(mCurrentPosition);
            }
            
            if (collection != null)
            {
                // The message resource depends on whether the user removed or added and on whether
                // the scarf type is plural; the long description fills its argument.
                boolean plural = collection.getScarfType().isPlural;
                String collectionName = collection.getDescriptionLong(this);
                toast(getString(HermesFavoritesManager.getTextToDisplay(userRemove, plural), collectionName));
            }
        }
    }
    
    @Override
    public HermesContentActivity.HermesType getHermesType()
    {
        return HermesContentActivity.HermesType.COLLECTIONS;
    }
    
    @Override
    public String getDataId(int position)
    {
        // Returns an empty id rather than indexing an empty list.
        return collectionList.size() > 0 ? collectionList.get(position).getId() : "";
    }
    
    @Override
    public void updateDatas()
    {
        // Reloads from the current filterResult and hides the bottom layer when nothing matches;
        // when the layer view does not exist yet only the list is updated.
        collectionList = CollectionsBO.getFilteredCollections(filterResult);
        
        if (containerLayerContent != null)
        {
            if (ListHelper.isEmpty(collectionList))
            {
                containerLayerContent.setVisibility(View.GONE);
            }
            else
            {
                containerLayerContent.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Does nothing while the overlay is absent. Otherwise it replaces the decode task and resolves
     * the file under the density-based folder.
     */
    public void displayHdImage(String imageName)
    {
        if (mPhotoViewHd != null)
        {
            if (collectionHdTask != null)
            {
                collectionHdTask.cancel(true);
            }
            // The new task is given the previous bitmap to reuse.
            collectionHdTask = new CollectionHdDisplayer(mPhotoViewHd, mHdBitmap);
            
            // The folder is computed once per instance and then cached.
            if (TextUtils.isEmpty(folderName))
                folderName = getFolderName();
            
            try
            {
                File file = DataFactory.getFileFromStorage(folderName, imageName);
                collectionHdTask.execute(file.getAbsolutePath());
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }
    
    private String getFolderName()
    {
        // A tablet, or a phone at xhdpi (320) or denser, reads Collection/Large; a 240 dpi phone
        // reads Collection/Normal.
        return ApplicationHelper.getInstance().isTablet ? "Collection/Large"
                : densityDpi >= DisplayMetrics.DENSITY_XHIGH ? "Collection/Large" : "Collection/Normal";
    }
    
    @Override
    public void onMatrixChanged(RectF rect)
    {
        // This listener is attached only while HD mode is shown, so shrinking the overlay to 0.92
        // or below returns to the preview pager.
        if (mPhotoViewHd.getScale() <= 0.92f)
        {
            disableHdImage();
        }
    }
    
    /**
     * Disable HD image display.
     */
    private void disableHdImage()
    {
        isHdDisplayed = false;
        viewpagerCrossContainer.reverseFade();
        mPhotoViewHd.setOnPhotoTapListener(null);
        mPhotoViewHd.setOnMatrixChangeListener(null);
        
        // Needs collectionFragment, which enableHdImage sets before HD mode can be active.
        collectionFragment.activatePhotoViewsListener();
        
        if (footerView != null)
            footerView.show();
    }
    
    /**
     * Set PhotoView scale
     */
    public void setDoubleTapScale()
    {
        // With SCALE_MAX 2.41 this gives 1.6; with SCALE_MAX 1.2 it gives 1.2.
        mPhotoViewHd.setScale(Math.min(SCALE_ZOOM, SCALE_MAX), false);
    }
    
    @Override
    public void onBackPressed()
    {
        // The first back press leaves HD mode; only the next one reaches the base handler.
        if (isHdDisplayed)
        {
            disableHdImage();
        }
        else
        {
            super.onBackPressed();
        }
    }
    
    /**
     * Enable HD image display.
     * 
     * @param fragment
     *        current {@link CollectionsDetailsFragment}.
     */
    public void enableHdImage(CollectionsDetailsFragment fragment)
    {
        // Remembered so disableHdImage can hand the listeners back to this fragment.
        collectionFragment = fragment;
        
        viewpagerCrossContainer.crossFade();
        mPhotoViewHd.setOnDoubleTapListener(this);
        mPhotoViewHd.setOnMatrixChangeListener(this);
        
        setDoubleTapScale();
        isHdDisplayed = true;
        
        if (footerView != null)
            footerView.hide();
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        // Returns false, leaving single taps unconsumed.
        return false;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        float x = e.getX(), y = e.getY();
        
        // Animates to 0.9 around the tap point; passing 0.92 ends HD mode through onMatrixChanged.
        mPhotoViewHd.setScale(SCALE_MIN, x, y, true);
        return true;
    }
    
    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        return false;
    }
    
    /**
     * Decodes the file path given to execute and applies the result to the overlay, passing -1, -1
     * and the bitmap to reuse to the base task.
     */
    private class CollectionHdDisplayer extends AbstractImageDecodingTask
    {
        public CollectionHdDisplayer(View imageView, Bitmap reUseBitmap)
        {
            super(imageView, -1, -1, reUseBitmap, false);
        }
        
        @Override
        protected void displayBitmap(View imageView, Bitmap bitmap)
        {
            // Stored before the cancel check, so even a cancelled result becomes the next reuse
            // bitmap.
            mHdBitmap = bitmap;
            if (!isCancelled())
            {
                if (imageView instanceof ImageView)
                {
                    ((ImageView)imageView).setImageBitmap(bitmap);
                }
                // PhotoView is an ImageView, so the overlay takes the bitmap above and is also
                // rescaled here.
                if (imageView instanceof PhotoView)
                {
                    // ratio * largeur image / largeur écran
                    int screenWidth = getScreenDimension().x;
                    int zoomedWidth = (int)(bitmap.getWidth() * scaleRatio);
                    // A 2000 px bitmap at ratio 1.3 gives 2600 px; on a 1080 px screen SCALE_MAX ≈
                    // 2.41, medium scale ≈ 1.65, and the overlay is set to min(1.6, 2.41) = 1.6.
                    SCALE_MAX = zoomedWidth / (float)screenWidth;
                    CollectionsDetailsFragment.setupScale(mPhotoViewHd, SCALE_MIN, SCALE_MAX);
                    setDoubleTapScale();
                }
            }
        }
    }
    
    /**
     * Reads the filtered list once when built from the activity's filterResult; each fragment uses
     * that filter and its position to find its collection.
     */
    private static class CollectionsDetailsAdapter extends HermesFavoritesPagerAdapter
    {
        private ArrayList<CollectionBO> mCollection;
        
        public CollectionsDetailsAdapter(HermesContentActivity activity)
        {
            super(activity.getSupportFragmentManager());
            mCollection = CollectionsBO.getFilteredCollections(activity.filterResult);
        }
        
        @Override
        public int getRealCount()
        {
            return mCollection.size();
        }
        
        @Override
        public Fragment getFragment(int position)
        {
            return CollectionsDetailsFragment.generate(position);
        }
    }
}
