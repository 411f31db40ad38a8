/*
 * Plays a grid animation as a sequence of image files. setupData lists and sorts the frame files
 * of the named animation and chooses which folder to read them from. AnimatedDrawable runs on a
 * private HandlerThread, loads one frame through the inherited loadImage and reschedules itself.
 * Frames play forward to the last and then back to the first; when the first is reached again, the
 * loop manager, if set, is notified and playback stops. stopAnimationTask and detaching quit the
 * thread, and startInitAnimationTask starts a new one.
 */
package com.elderex.silkknots.ui.knots;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.core.data.model.KnotBO;
import com.elderex.silkknots.core.utilities.Log;
import com.elderex.silkknots.ui.knots.grid.KnotLoopManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class KnotView extends  AbstractKnotView {





	private Paint mPaint;

	private String folderName="";
	private int currentIndex = 0;
	private boolean isIncremental = true ;

	private Handler handler;
	private AnimatedDrawable mRunnable;
	private Looper mLopper;
	private HandlerThread handlerThread;

	private KnotLoopManager mLoopManager;

	private String[] mGridAnimationList;

	
	/**
	 * Delay in ms between two frames
	 */
	private static final int DELAY = 48;
	public KnotView(Context context) {
		super(context, null);
	}

	public KnotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KnotView(Context c, AttributeSet attrs, int defaultStyle) {
		super(c, attrs, defaultStyle);
	}

	/**
	 * A thread is created only while mLopper is null, so the calls from initView and
	 * startInitAnimationTask share one running thread. If getLooper yields null, the handler falls
	 * back to the calling thread's looper.
	 */
	private void initHandler() {
		if (mLopper == null) {
			
		
		handlerThread = new HandlerThread(KnotView.class.getName());
		handlerThread.start();
		mLopper = handlerThread.getLooper();
		if (mLopper != null) {
			handler = new Handler(mLopper);
		} else {
			handler = new Handler();
		}
		}
	}

	private void exitHandler() {
		// Clearing mLopper stops AnimatedDrawable from rescheduling and lets initHandler start a
		// new thread.
		if (mLopper != null) {
			mLopper.quit();
			mLopper= null;
		}
	}

	/**
	 * Runs from the AbstractKnotView constructors, before this class's field initializers. The
	 * fields set here keep their values only because they have no initializer;
	 * currentGridPosition's initializer sets the same -1.
	 */
	@Override
	protected void initView() {
		super.initView();
		mRunnable = new AnimatedDrawable(this);
		
		currentGridPosition=-1;
		currentGridAnimation ="";
		

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(20);
		
		initHandler();

	}

	

	

	public void stopAnimationTask() {

		

		handler.removeCallbacks(mRunnable);
		
		exitHandler();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimationTask();
	}
	


	public void setLoopManager(KnotLoopManager loopManager)
	{
		mLoopManager=loopManager;
	}



	public  void startInitAnimationTask(ArrayList<KnotBO>knotBOs,  int animatableCandidatePosition) {

		initHandler();
		
		KnotBO knotBO = knotBOs.get(animatableCandidatePosition);
			// No refresh is needed here, because the runnable posted below loads the current frame
			// at once.
			setupData(knotBO, animatableCandidatePosition, false);
			
			
			
			// Removing first keeps a single chain of frames when this is called while frames are
			// still playing.
			handler.removeCallbacks(mRunnable);
			handler.post(mRunnable);

	}

	private String currentGridAnimation;

	private int currentGridPosition = -1;


	public  void setupData( KnotBO animatableCandidate, int animatableCandidatePosition ,boolean shouldRefreshImage) {
		if ( !TextUtils.equals(currentGridAnimation, animatableCandidate.gridAnimation))
		{

		
			currentGridAnimation =  animatableCandidate.gridAnimation;
			currentGridPosition = animatableCandidatePosition;

			File src = DataFactory.getFileFromStorage("Knot/GridAnimations", animatableCandidate.gridAnimation);
			mGridAnimationList = src.list();
			Arrays.sort(mGridAnimationList);
			
			File dest = DataFactory.getFileFromSDCard("Knot/GridAnimations_Optimized", animatableCandidate.gridAnimation);
			int optSize = -1;
			try {
				// The optimized folder is used only when it holds one entry more than the source,
				// e.g. 30 frames and 31 entries. A missing folder makes list() null; the exception
				// is swallowed and the -1 never matches.
				optSize =dest.list().length-1 ;
			} catch (Throwable t) {
				
			}
			currentIndex = 0;
			isIncremental = true;

			if (mGridAnimationList.length == optSize) {
				Log.i(Log.TAG_KNOTS, "Optimized folder OK "+animatableCandidate.gridAnimation, this);
				folderName = dest.getAbsolutePath();
						
			} else {
				Log.i(Log.TAG_KNOTS, "Optimized folder KO "+animatableCandidate.gridAnimation, this);
				folderName = src.getAbsolutePath();
			}
			
			if (shouldRefreshImage) {
				loadImage(folderName, mGridAnimationList[currentIndex], false);
			}


		}
		
	}

	private class AnimatedDrawable implements Runnable {
		private KnotView	mKnotView;

		public AnimatedDrawable(KnotView knotView) {
			mKnotView = knotView;
		}

		@Override
		public void run() {

			loadImage(folderName,mGridAnimationList[Math.min(currentIndex,mGridAnimationList.length-1)], false);
			if (mLopper != null) {
				if (mGridAnimationList.length > 1) {
					// With three frames the order is 0,1,2,1,0, then 1,2,1,0 again when no loop
					// manager is set. A single-frame list is loaded once and never rescheduled.
					if (currentIndex >= mGridAnimationList.length - 1 && isIncremental) {
						isIncremental = false;
					} else if (currentIndex <= 0 && !isIncremental) {
						isIncremental = true;
						// Back at the first frame: let the loop manager pick the next animation
						if (mLoopManager != null) {
							mLoopManager.endKnotAnimation(mKnotView, currentGridPosition);
							return;
						}

					}

					if (isIncremental) {
						currentIndex++;
					} else {
						currentIndex--;
					}
					// A 48 ms delay gives about 21 frames per second, plus the time run itself
					// takes.
					handler.postDelayed(mKnotView.mRunnable, DELAY);
				}
			
			}

		}
	}

	@Override
	public boolean isReuseSameBitmap() {
		return true;
	}

	@Override
	protected int getBitmapReuseSize() {
		return 1;
	}


}
