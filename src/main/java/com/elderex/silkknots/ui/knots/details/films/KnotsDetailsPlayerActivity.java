/*
 * Plays a knot's full video from local storage scaled to the screen height, with a progress bar,
 * play and pause hints, and buttons to restart or step back two seconds. onPrepared sizes and
 * starts the video, then startVideoProgress starts a background HandlerThread whose handler reruns
 * updateRunnable every 25 ms to move the progress bar. The same handler schedules the hint fades,
 * which hop back to the UI thread. onPause saves the playback position, onWindowFocusChanged seeks
 * back to it and onSeekComplete pauses there, so the user resumes by tapping.
 */
package com.elderex.silkknots.ui.knots.details.films;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.core.data.model.KnotBO;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.core.ui.video.HermesVideoPlayer;

public class KnotsDetailsPlayerActivity extends HermesActivity implements
        View.OnClickListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    public static final String EXTRA_KNOTS = "EXTRA_KNOTS";
    /**
     * Milliseconds stepped back by the rollback button.
     */
    private static final int ROLLBACK_TIME = 2000;
    private static final String VIDEO_THREAD_NAME = "VIDEO_PROGRESS_THREAD";
    private ProgressBar progresBar;
    private HermesVideoPlayer videoView;
    private int mDuration = 0;
    private ImageView videoHintPause, videoHintResume;
    private boolean alphaSetted = false;
    private KnotBO knotBo;
    private Looper mLooper;
    private TransitionDrawable pauseDrawable, resumeDrawable;
    private int transitionTime;
    private Handler handler;
    /**
     * Playback position saved in onPause, or -1 when no restore is pending.
     */
    private int lastPosition = LAST_POSITION_DEFAULT;
    private boolean wasPaused = false;
    /**
     * Fades out whichever hint is showing, one transition time after the fade-in, then schedules
     * hintHideRunnable after the same delay. It runs on the progress handler's thread, hence
     * runOnUiThread.
     */
    private Runnable hintReverseRunnable = new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(hintHideRunnable);
                    if (videoHintPause.getVisibility() == View.VISIBLE)
                        pauseDrawable.reverseTransition(transitionTime);
                    else if (videoHintResume.getVisibility() == View.VISIBLE)
                        resumeDrawable.reverseTransition(transitionTime);
                    handler.postDelayed(hintHideRunnable, transitionTime);
                }
            });
        }
    };
    /**
     * Hides both hints; posted on the handler thread, so the view changes are handed to the UI
     * thread.
     */
    private Runnable hintHideRunnable = new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoHintPause.setVisibility(View.GONE);
                    videoHintResume.setVisibility(View.GONE);
                }
            });
        }
    };
    /**
     * Reposts itself every HANDLDER_DELAY ms while mLooper is set; stopVideoProgress clears
     * mLooper, which ends the loop.
     */
    private Runnable updateRunnable = new Runnable() {
        public void run() {
            if (videoView != null && progresBar != null)
                updateProgressBar();
            if (mLooper != null) {
                handler.postDelayed(this, HANDLDER_DELAY);
            }
        }
    };

    private void updateProgressBar() {
        // Float division gives the share played: 15000 of 60000 ms gives 0.25 and a progress of 25
        // out of 100.
        float percentage = (float)videoView.getCurrentPosition() / mDuration;
        showVideoView(percentage);
        int progress = (int) (percentage * 100);
        progresBar.setProgress(progress);
    }

    public void showVideoView(final float percentage) {
        // The video view turns fully opaque once, at the first positive progress; alphaSetted
        // keeps the UI post from repeating.
        if (!alphaSetted && percentage > 0) {
            alphaSetted = true;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    videoView.setAlpha(1F);
                }
            });
        }
    }

    /**
     * The knot travels as a parcelable extra under EXTRA_KNOTS.
     */
    public static Intent prepare(HermesActivity activity, KnotBO knots) {
        Intent intent = new Intent(activity, KnotsDetailsPlayerActivity.class);
        intent.putExtra(EXTRA_KNOTS, knots);
        return intent;
    }

    private static final int LAST_POSITION_DEFAULT = -1;
    private static final int ALPHA_PARTIAL = 20;
    private static final int HANDLDER_DELAY = 25;

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hermes_player_activity);

        knotBo = getIntent().getParcelableExtra(EXTRA_KNOTS);
        // fullVideo names both the tracked screen and, in setVideoSource, the video file.
        GoogleAnalyticsHelper.trackAppView("/films/show/" + knotBo.fullVideo);

        findViewById(android.R.id.content).setOnClickListener(this);

        videoView = (HermesVideoPlayer) findViewById(R.id.hermes_common_video_player);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnClickListener(this);

        progresBar = (ProgressBar) findViewById(R.id.hermes_common_video_progress);

        videoHintPause = (ImageView) findViewById(R.id.hermes_common_video_player_pause_hint);
        videoHintResume = (ImageView) findViewById(R.id.hermes_common_video_player_resume_hint);
        Drawable startCopy = getResources().getDrawable(R.drawable.hermes_player_pause);
        startCopy.setAlpha(ALPHA_PARTIAL);

        // Each hint is a two-layer transition from transparent to the full icon, so
        // startTransition fades it in and reverseTransition fades it out.
        pauseDrawable = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), getResources().getDrawable(R.drawable.hermes_player_pause)});
        Drawable resumeCopy = getResources().getDrawable(R.drawable.hermes_player_resume);
        resumeCopy.setAlpha(ALPHA_PARTIAL);
        resumeDrawable = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), getResources().getDrawable(R.drawable.hermes_player_resume)});
        videoHintPause.setImageDrawable(pauseDrawable);
        videoHintResume.setImageDrawable(resumeDrawable);

        // Length in ms of each hint fade and of the wait before the next hint step.
        transitionTime = 1000;

        findViewById(R.id.hermes_common_video_previous).setOnClickListener(this);
        findViewById(R.id.hermes_common_video_rollback).setOnClickListener(this);

        setVideoSource();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses without the animated hint and remembers the position for restoring when the
        // window regains focus.
        pause(false);
        wasPaused = true;
        lastPosition = videoView.getCurrentPosition();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs only on the first focus gain after a pause; onSeekComplete then sees lastPosition
        // set and pauses the player at that spot.
        if (wasPaused && hasFocus) {
            seekTo(lastPosition);
            wasPaused = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Quits the progress looper before stopping playback.
        stopVideoProgress();

        if (videoView != null)
            videoView.stopPlayback();
    }

    private void setVideoSource() {
        try {
            // The file is fullVideo plus ".mp4" in the "Knot/BackFilm" storage folder; any failure
            // is printed and swallowed, leaving the player without a source.
            String fileName = knotBo.fullVideo + ".mp4";
            videoView.setVideoPath(DataFactory.getFileFromStorage("Knot/BackFilm", fileName).getAbsolutePath());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void startVideoProgress() {
        // The thread and handler are created once and reused; later calls only repost the update
        // and refresh mDuration.
        if (mLooper == null) {
            HandlerThread mThread = new HandlerThread(VIDEO_THREAD_NAME);
            mThread.start();
            mLooper = mThread.getLooper();
            handler = new Handler(mLooper);
        }
        handler.post(updateRunnable);

        mDuration = videoView.getDuration();
    }

    private void stopVideoProgress() {
        // Quitting the looper ends the thread; clearing mLooper stops updateRunnable from
        // reposting and lets a later start create a new thread.
        if (mLooper != null) {
            mLooper.quit();
            mLooper = null;
        }
        mDuration = 0;
    }

    public void seekTo(int time) {
        videoView.seekTo(time);
    }

    public void setVideoHint(boolean animate, TransitionDrawable drawableToShow, View hintToShow, TransitionDrawable drawableToHide, View hintToHide) {
        // Cancels pending hint steps, hides the other hint and resets its fade, then shows this
        // one. When animated it fades in and hintReverseRunnable follows after transitionTime;
        // otherwise it is reset to the transparent layer and hidden at once.
        if (hintHideRunnable != null) {
            handler.removeCallbacks(hintHideRunnable);
            handler.removeCallbacks(hintReverseRunnable);

            hintToHide.setVisibility(View.GONE);
            drawableToHide.resetTransition();

            hintToShow.setVisibility(View.VISIBLE);

            if (animate) {
                drawableToShow.startTransition(transitionTime);
                handler.postDelayed(hintReverseRunnable, transitionTime);
            } else {
                drawableToShow.resetTransition();
                handler.post(hintHideRunnable);
            }
        }
    }

    public void pause(boolean animate) {
        if (videoView.isPlaying())
            videoView.pause();
        // handler is set only in startVideoProgress, reached from onPrepared, so before playback
        // starts the hint and progress loop are left alone.
        if (handler != null) {
            setVideoHint(animate, pauseDrawable, videoHintPause, resumeDrawable, videoHintResume);
            handler.removeCallbacks(updateRunnable);
        }
    }

    public void resume() {
        if (!videoView.isPlaying()) {
            videoView.start();
        }
        if (handler != null) {
            setVideoHint(true, resumeDrawable, videoHintResume, pauseDrawable, videoHintPause);
            // Restarts the progress loop that pause removed.
            handler.post(updateRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the screen root or the video toggle between play and pause.
            case android.R.id.content:
            case R.id.hermes_common_video_player:
                if (!videoView.isPlaying())
                    resume();
                else
                    pause(true);
                break;
            case R.id.hermes_common_video_previous:
                GoogleAnalyticsHelper.trackEvent("Films", "navigate", "Beginning");
                seekTo(0);
                break;
            case R.id.hermes_common_video_rollback:
                GoogleAnalyticsHelper.trackEvent("Films", "navigate", "Rewind");
                // Steps back ROLLBACK_TIME but never before zero: at 1500 ms it goes to 0, at 5000
                // ms to 3000.
                seekTo(Math.max(0, videoView.getCurrentPosition() - ROLLBACK_TIME));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        int screenHeight = getScreenDimension().y;
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        // Scales the width to fill the screen height at the video's aspect ratio; multiplying
        // before dividing keeps int precision, so 1280x720 on a screen 1080 high gives
        // 1280*1080/720 = 1920.
        int nextWidth = videoWidth * screenHeight / videoHeight;
        videoView.resizeVideo(nextWidth, screenHeight);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnSeekCompleteListener(this);
        videoView.start();
        startVideoProgress();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Fills the bar, then leaves through the superclass back handling.
        progresBar.setProgress(100);
        super.onBackPressed();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // While paused the update loop is stopped, so the bar is moved here to show the new
        // position.
        if (!mp.isPlaying()) {
            updateProgressBar();
        }
        // A pending restore from onPause: after seeking back the player is paused there and the
        // marker cleared, so later seeks from the buttons do not pause.
        if (lastPosition >= 0) {
            mp.pause();
            lastPosition = LAST_POSITION_DEFAULT;
        }
    }
}
