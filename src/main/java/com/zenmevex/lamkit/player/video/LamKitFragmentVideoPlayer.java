/*
 * Plays one video in a fragment. The arguments Bundle supplies the URI string under VIDEO_PATH
 * and, optionally, SHOW_CONTROLLER set to false to hide the playback controls. onCreateView binds
 * the VideoView, restores a saved position from TIME_VIDEO and posts the start call.
 * onSaveInstanceState writes the current position back under the same key, so a recreated fragment
 * continues from where it stopped. onPause and onResume pause and restart playback and keep
 * isResumed in step with them.
 */
package com.zenmevex.lamkit.player.video;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenmevex.lamkit.R;
import com.zenmevex.lamkit.ui.fragments.LamKitFullScreenFragment;

public class LamKitFragmentVideoPlayer extends LamKitFullScreenFragment{

    protected VideoView mVideoView;
    /**
     * True between onResume and onPause while a video view exists; only those two callbacks set
     * it.
     */
    protected boolean isResumed;

    private MyMediaController mMediaController;

	public boolean isMediaControllerEnabled(){

		// Defaults to true. If the arguments Bundle is missing or getBoolean throws, the empty
		// catch swallows it and the controller stays enabled.
		boolean toReturn=true;

		try{
			toReturn=this.getArguments().getBoolean(LamKitVideoUtils.SHOW_CONTROLLER, true);
		}catch (Throwable e) {
		}

		return toReturn;
	}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lamkit_player_video, container, false);

        mVideoView = (VideoView) view.findViewById(R.id.lamkit_video_player_surface);
        // The argument must be a URI string, such as one built by LamKitVideoUtils.getStringPath.
        mVideoView.setVideoURI(Uri.parse(getArguments().getString(LamKitVideoUtils.VIDEO_PATH)));

        if(isMediaControllerEnabled()){
            // The controller is created only when enabled, so mMediaController stays null
            // otherwise.
            mMediaController = new MyMediaController(getActivity());
            mVideoView.setMediaController(mMediaController);
        }

        mVideoView.setKeepScreenOn(true);
        mVideoView.setClickable(true);

        if(savedInstanceState!=null){
            // Restores the position in milliseconds saved by onSaveInstanceState. The default 0
            // starts from the beginning.
            mVideoView.seekTo(savedInstanceState.getInt(LamKitVideoUtils.TIME_VIDEO, 0));
        }

        // Starts playback on the main thread once the view is attached; seekTo above runs first,
        // so a restored position is applied before start is requested.
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                mVideoView.requestFocus();
                mVideoView.start();
            }
        });

        return view;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The null check skips saving when no view was bound. TIME_VIDEO is then absent and a
        // restore falls back to 0.
        if(mVideoView!=null){
            outState.putInt(LamKitVideoUtils.TIME_VIDEO, mVideoView.getCurrentPosition());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mVideoView!=null){
            mVideoView.pause();
            isResumed=false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mVideoView!=null){
            isResumed=true;
            // Restarts playback on every resume, including the first one right after onCreateView,
            // in addition to the posted start.
            mVideoView.start();
        }
    }

    private class MyMediaController extends MediaController{

        public MyMediaController(Context context) {
            super(context);
        }

        public boolean onKeyDown(int keyCode, KeyEvent event){

            return super.onKeyDown(keyCode, event);
        }
    }

    private class InitVideoPlayerTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
