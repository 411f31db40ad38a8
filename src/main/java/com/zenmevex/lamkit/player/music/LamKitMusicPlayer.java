package com.zenmevex.lamkit.player.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.zenmevex.lamkit.player.music.LamKitMusicConstants.MUSIC_ACTION;

/**
 * Started service playing one path; each start intent may set the source and request play or stop.
 */
public class LamKitMusicPlayer extends Service implements OnPreparedListener {

	private ResultReceiver receiver;
	private Bundle currentBundle;
	private MediaPlayer mPlayer;

	// ================================================= //
	// ================ LIFECYCLE //==================== //
	// ================================================= //

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mPlayer = new MediaPlayer();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted sticky service receives a null intent, which asks for nothing.
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);
		currentBundle = intent.getExtras();
		receiver = (ResultReceiver) intent.getParcelableExtra(LamKitMusicConstants.MUSIC_RECEIVER);
		String mPath = intent.getStringExtra(LamKitMusicConstants.MUSIC_PATH);

		if (mPath != null) {
			try {
				// A player that already has a source takes a new one only after a reset.
				mPlayer.reset();
				mPlayer.setDataSource(mPath);
				mPlayer.setOnPreparedListener(this);
			} catch (Throwable e) {
				e.printStackTrace();
				// The receiver gets result code 1 when the path cannot be played.
				if (receiver != null)
					receiver.send(1, currentBundle);
			}
		}

		MUSIC_ACTION mAction = (MUSIC_ACTION) intent.getSerializableExtra(LamKitMusicConstants.MUSIC_ACTION_CHOICE);
		if (mAction != null)
			switch (mAction) {
			case PLAY:
				// Playback starts in onPrepared once asynchronous preparation completes. A player
				// already playing, or without a source, refuses and stays as it is.
				try {
					mPlayer.prepareAsync();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				break;
			case STOP:
				mPlayer.stop();
				break;
			default:
				break;
			}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// stop on a player that was never prepared puts it into the error state instead of
		// stopping.
		mPlayer.stop();
		mPlayer.release();
		mPlayer = null;
		currentBundle = null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPlayer.start();

		// The receiver gets result code 0 with the start intent's extras once playback begins.
		if (receiver != null)
			receiver.send(0, currentBundle);
	}

}
