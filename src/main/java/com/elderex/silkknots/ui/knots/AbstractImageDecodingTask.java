/*
 * Decodes the asset path passed to execute into a bitmap of the given size on a background thread.
 * On completion, if the task wasn't cancelled and the result isn't null, it hands the bitmap to
 * the subclass's displayBitmap.
 */
package com.elderex.silkknots.ui.knots;

import android.graphics.Bitmap;
import android.view.View;

import com.zenmevex.lamkit.images.LamAsyncTask;

public abstract class AbstractImageDecodingTask extends LamAsyncTask<String, Void, Bitmap> {


	private int width = 0;
	private int height = 0;
	protected View view;
	private boolean isAGif;
	private Bitmap bitmap;


	public AbstractImageDecodingTask(View view, int width, int height, Bitmap reUseBitmap, boolean isAGif) {
		super();
		this.view = view;
		this.width = width;
		this.height = height;
		bitmap= reUseBitmap;
		this.isAGif = isAGif;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String assetName = params[0];

		// GIFs always get a freshly allocated bitmap; other formats may decode into the supplied
		// one.
		return LocalizedAssetHelper.getBitmap(view.getContext(), assetName,
				width, height, isAGif?null:this.bitmap);
	}
	
	
	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (!isCancelled() && result != null) {
			displayBitmap(view, result);
		}
	
	}
	
	/**
	 * Must be called on UI Thread
	 * @param result
	 */
	protected abstract void displayBitmap(View view, Bitmap result);

}
