/*
 * Hosts one animated step page. onCreateView sizes a KnotDetailsAnimatedButton to the width and
 * height from the arguments, takes its KnotsSawView and loads the frame folder named by the path
 * argument. Playback follows both the fragment lifecycle and the pager's visibility hint. Becoming
 * visible, or resuming while visible, starts the animation; onPause and onDestroy stop it on the
 * current frame; being hidden stops it and rewinds to the first frame.
 */
package com.elderex.silkknots.ui.knots.details.saw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ui.HermesFragment;
import com.elderex.silkknots.ui.knots.details.KnotDetailsAnimatedButton;

public class KnotsDetailsSawAnimatedFragment extends HermesFragment
{
	private static final String EXTRA_SAW_ANIMATED_PATH = "EXTRA_SAW_ANIMATED_PATH";
	public static final String EXTRA_WIDTH = "EXTRA_WIDTH";
	public static final String EXTRA_HEIGHT = "EXTRA_HEIGHT";
	private KnotsSawView animatedView;
	
	public static KnotsDetailsSawAnimatedFragment generate(String pictureStep, int width, int height)
	{
		KnotsDetailsSawAnimatedFragment fragment = new KnotsDetailsSawAnimatedFragment();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_SAW_ANIMATED_PATH, pictureStep);
		bundle.putInt(EXTRA_WIDTH, width);
		bundle.putInt(EXTRA_HEIGHT, height);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.hermes_knots_details_saw_animated_fragment, container, false);
		KnotDetailsAnimatedButton knotsDetailsVideuButton = (KnotDetailsAnimatedButton) view.findViewById(R.id.hermes_knots_details_saw_animated);
		// getInt gives 0 for a missing width or height.
		int containerWidth = getArguments().getInt(EXTRA_WIDTH);
		int containerHeight = getArguments().getInt(EXTRA_HEIGHT);
		knotsDetailsVideuButton.setForeGroundSize(containerWidth, containerHeight);
		animatedView = knotsDetailsVideuButton.getAnimatedView();
		// The animated view must be taken from the button before this call, since setVideoSource
		// does nothing while it is null.
		setVideoSource();
		return view;
	}
	
	public void resume()
	{
		if (animatedView != null)
		{
			animatedView.startAnimationTask();
		}
	}
	
	public void pause(boolean reset)
	{
		if (animatedView != null)
		{
			animatedView.stopAnimationTask(reset);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// A neighbouring page resumed off screen waits for setUserVisibleHint(true).
		if (getUserVisibleHint())
		{
			resume();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Stopping without a reset keeps the current frame on screen.
		pause(false);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			resume();
		}
		else
		{
			// A page that scrolls out of view rewinds to its first frame, so it starts over the
			// next time it becomes visible.
			pause(true);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (animatedView != null)
		{
			pause(false);
		}
	}
	
	private void setVideoSource()
	{
		// Any error raised while loading the frame list is printed and swallowed, so onCreateView
		// still returns its view.
		try
		{
			if (animatedView != null)
			{
				animatedView.setupData(getArguments().getString(EXTRA_SAW_ANIMATED_PATH));
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	
}
