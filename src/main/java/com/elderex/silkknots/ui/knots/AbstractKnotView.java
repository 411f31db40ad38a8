package com.elderex.silkknots.ui.knots;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenmevex.lamkit.images.LamAsyncTask;

/**
 * ImageView that decodes one named image off the UI thread at its own laid-out size, reusing the
 * first decoded bitmap for later decodes.
 */
public abstract class AbstractKnotView extends ImageView {


	protected boolean initAnimationDone= false;
	protected int width = -1;
	protected int height = -1;


    
    
    
    /**
	 * When reusing a bitmap, the new bitmap will be decoded with this size.
	 */
	protected abstract int getBitmapReuseSize();
	
	
	/**
	 * Return true to reuse the same bitmap during image decoding process and not recreating one every time !<br>
	 * Works only for PNGs or JPEGs.
	 */
	public abstract boolean isReuseSameBitmap();
	protected Bitmap mBitmap;
	
	

	protected int mImageNumbers=1;

	protected void initView() {
		if (!isInEditMode())
		{
		}
	}
	public AbstractKnotView(Context c) {
		super(c, null);
		initView();
	}
	public AbstractKnotView(Context c, AttributeSet attrs) {
		super(c, attrs);
		initView();
	}
	public AbstractKnotView(Context c, AttributeSet attrs, int defaultStyle) {
		super(c, attrs, defaultStyle);
		initView();
	}
	private String toDisplay = "";
	private ImageDisplayer mImageTask = null;

	private void displayImage(final Bitmap result)
	{
		// Post action on UI Thread


		post(new Runnable() {

			@Override
			public void run() {

			
				setImageBitmap(result);


			}
		});

		// Only the first decoded bitmap is kept, and later tasks pass it as the reuse target.
		if(mBitmap==null)
		{
			mBitmap = result;
			
		}
			
	}

	private boolean hasToReloadImage=false;
	private boolean isAGif = false;
	
	/**
	 * Posting defers the size check until after layout has had a chance to run, so width and
	 * height may already be known.
	 */
	private void loadImageAsync(final boolean isAGif) {
		
		post(new Runnable() {
			
			@Override
			public void run() {

		// Width and height start at -1, so no decode can start before onSizeChanged has reported a
		// real size.
		if (width>0 && height>0)
		{
			// mImageTask is the last decode handed mBitmap: while it still runs, a new decode gets
			// a bitmap of its own, so two decodes never write into the same one.
			boolean reuse = mImageTask == null || mImageTask.getStatus() == AsyncTask.Status.FINISHED;
			ImageDisplayer imageTask = new ImageDisplayer(AbstractKnotView.this, width, height, reuse ? mBitmap : null,
					isAGif);		
			imageTask.executeOnExecutor(LamAsyncTask.DUAL_THREAD_EXECUTOR, toDisplay);
			if (reuse)
			{
				mImageTask = imageTask;
			}
			
		}
		else
		{
			// Reloading image asynchronously when this view size is known
			hasToReloadImage=true;

		}
			}
		});
	}
	
	public void loadImage(String folderName, String imageName, boolean isAGif) {
		folderName+="/"+imageName;
		// Asking for the path already shown does nothing; the comparison ignores case.
		if (!folderName.equalsIgnoreCase(toDisplay))
		{
			
			
			toDisplay = folderName;
			loadImageAsync(isAGif);
			
			// Set after the load is posted; the posted runnable takes the flag as a parameter,
			// while a reload from onSizeChanged reads this field.
			this.isAGif = isAGif;
		}
		
	}

	private static class  ImageDisplayer extends AbstractImageDecodingTask
	{

		public ImageDisplayer(AbstractKnotView abstractKnotView, int width,
				int height, Bitmap bitmap, boolean isAGif) {
			super(abstractKnotView, width, height, bitmap, isAGif);
		
		}

		@Override
		protected void displayBitmap(View view, Bitmap result) {
			AbstractKnotView abstractKnotView = (AbstractKnotView)view;
			abstractKnotView.displayImage(result);
		}
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width=w;
		 height=h;
		 // Replays a load that was skipped because the size was still unknown.
		 if (hasToReloadImage)
		 {
			 hasToReloadImage=false;
			 loadImageAsync(isAGif);
		 }
	}
	
}
