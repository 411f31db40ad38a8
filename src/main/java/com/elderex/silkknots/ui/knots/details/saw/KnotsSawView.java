/*
 * Plays a folder of frames as an animation. setupData lists and sorts the folder's file names, and
 * a Runnable posted to a background HandlerThread draws one frame every 48 ms through loadImage
 * until it passes the last frame. The start, stop and runnable paths share the looper, handler and
 * current index. Each stop quits the thread, and initHandler creates a new one on the next start
 * or setup. setupData must run before any start or stop, because those read the frame list.
 */
package com.elderex.silkknots.ui.knots.details.saw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;

import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.ui.knots.AbstractKnotView;

import java.io.File;
import java.util.Arrays;

/**
 * Plays the frames of a saw animation folder one after another on a background thread.
 */
public class KnotsSawView extends AbstractKnotView
{
	/**
	 * Milliseconds between frames, giving roughly 21 frames per second.
	 */
	private final static int DELAY = 48;
	private AnimatedDrawable mRunnable;
	private String[] mGridAnimationList;
	private String folderName = "";
	// handle
	private Handler handler;
	private HandlerThread handlerThread;
	private Looper mLopper;
	private int currentIndex = 0;
	// rendering
	private Paint mPaint;
	
	public KnotsSawView(Context context)
	{
		super(context, null);
	}
	
	public KnotsSawView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public KnotsSawView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private void initHandler()
	{
		// A null looper means no thread is alive, so a new one is started. Repeated calls while a
		// thread is running reuse it.
		if (mLopper == null)
		{
			handlerThread = new HandlerThread(KnotsSawView.class.getName());
			handlerThread.start();
			mLopper = handlerThread.getLooper();
			if (mLopper != null)
			{
				handler = new Handler(mLopper);
			}
			else
			{
				// The fallback Handler binds to the calling thread's looper instead.
				handler = new Handler();
			}
		}
	}
	
	private void exitHandler()
	{
		if (mLopper != null)
		{
			mLopper.quit();
			// Clearing the looper makes the next initHandler start a fresh thread and handler. The
			// old handler stays in place until then.
			mLopper = null;
		}
	}
	
	@Override
	protected void initView()
	{
		super.initView();
		mRunnable = new AnimatedDrawable();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(20);
		initHandler();
	}
	
	public void stopAnimationTask(boolean reset)
	{
		// A reset draws frame 0 before stopping, so a hidden page is left showing its first frame.
		if (reset && mGridAnimationList.length > 0)
		{
			currentIndex = 0;
			loadImage(folderName, mGridAnimationList[currentIndex], true);
		}
		handler.removeCallbacks(mRunnable);
		exitHandler();
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		stopAnimationTask(false);
	}
	
	public void startAnimationTask()
	{
		initHandler();
		// Removing before posting leaves only one pending runnable, so repeated starts do not
		// speed up playback.
		handler.removeCallbacks(mRunnable);
		handler.post(mRunnable);
	}
	
	private class AnimatedDrawable implements Runnable
	{
		@Override
		public void run()
		{
			// The index is clamped so the last frame is drawn again after the end is passed; an empty
			// folder has no frame to draw.
			if (mGridAnimationList.length > 0)
			{
				loadImage(folderName,mGridAnimationList[Math.min(currentIndex,mGridAnimationList.length - 1)],true);
			}
			// Only a folder with more than one frame, and a live thread, keeps going. For three
			// frames the runnable draws indices 0, 1 and 2, then the index reaches 3 and playback
			// stops.
			if (mLopper != null && mGridAnimationList.length > 1)
			{
				currentIndex++;
				if (currentIndex >= mGridAnimationList.length)
				{
					stopAnimationTask(false);
				}
				else
				{
					handler.postDelayed(this, DELAY);
				}
			}
		}
	}
	
	@Override
	protected int getBitmapReuseSize()
	{
		return 1;
	}

	public void setupData(String srcPath)
	{
		initHandler();
		setupData(srcPath, false);
	}
	
	public void setupData(String srcPath, boolean forceDraw)
	{
		// The folder is resolved under "Knot/SawAnimations" through DataFactory.
		File srcFolder = DataFactory.getFileFromStorage("Knot/SawAnimations", srcPath);
		folderName = srcFolder.getAbsolutePath();
		// list() returns null for a missing folder, which then plays as an empty one.
		mGridAnimationList = srcFolder.list();
		if (mGridAnimationList == null)
		{
			mGridAnimationList = new String[0];
		}
		// Frames play in plain string order, so "f10" sorts before "f2".
		Arrays.sort(mGridAnimationList);
		currentIndex = 0;
		// forceDraw shows the first frame at once instead of waiting for a start.
		if (forceDraw && mGridAnimationList.length > 0)
		{
			loadImage(folderName, mGridAnimationList[currentIndex], true);
		}
	}
	
	@Override
	public boolean isReuseSameBitmap()
	{
		return true;
	}
}
