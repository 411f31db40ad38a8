/*
 * Shows a video card. The video's file path is resolved on the SD card under the card's locale
 * folder, and the content container serves as the player. Without a flip the source is set at
 * once; with a flip it is set only after the animation ends. onPrepared scales the video to the
 * screen height, starts it and makes the player visible. Pausing saves the position, regaining
 * focus seeks back and stays paused, and finishing the video closes the screen.
 */
package com.elderex.silkknots.ui.lucky.details;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.core.data.model.LuckyBO;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.video.HermesVideoPlayer;

public class LuckyVideoActivity extends LuckyAbstractActivity implements MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * -1 means no saved position; onSeekComplete pauses only when lastPosition is 0 or more.
     */
    private static final int LAST_POSITION_DEFAULT = -1;
    private HermesVideoPlayer videoView;

    private String mVideoPath;
    private int lastPosition = LAST_POSITION_DEFAULT;
    private boolean wasPaused;
    /**
     * Guards the alpha change so it happens once, even if onPrepared runs again.
     */
    private boolean alphaSetted = false;

    public void showVideoView() {
        if (!alphaSetted) {
            alphaSetted = true;
            // Posted to the UI thread so the view is touched from the thread that owns it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoView.setAlpha(1);
                }
            });

        }

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.hermes_lucky_video_activity;
    }

    @Override
    protected int getTopContainerHeight() {
        // Screen height minus twice the same horizontal margin dimension used for the width.
        return getScreenDimension().y - (getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2);
    }

    @Override
    protected int getTopContainerWidth() {
        return getScreenDimension().x - (getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2);
    }

    @Override
    protected ViewGroup getFromContainer() {
        return (ViewGroup) findViewById(R.id.hermes_lucky_video_lucky);
    }

    @Override
    protected View getContentContainer() {
        return findViewById(R.id.hermes_lucky_video_container);
    }

    @Override
    protected View getDestContainer() {
        return getContentContainer();
    }

    @Override
    protected ViewGroup getTopContainer() {
        return (ViewGroup) findViewById(R.id.hermes_lucky_video_root);
    }

    @Override
    protected void onActivityCreated(LuckyBO lucky) {
        mVideoPath = DataFactory.getFileFromSDCard(DataFactory.getVideoFolder(lucky.getLocale()), lucky.getMainData(this)).getAbsolutePath();
        // Orange shows during the first half of the flip; onMiddleRotation switches it to the
        // background colour.
        topContainer.setBackgroundColor(getResources().getColor(R.color.hermes_orange));
        // The layout's content container must be a HermesVideoPlayer, or this cast throws.
        videoView = (HermesVideoPlayer) contentContainer;
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        // When flipping, the source is set in onAnimationEnd instead, after the card has turned.
        if (!isFlipping) {
            setVideoSource(mLucky);
        }
        GoogleAnalyticsHelper.trackAppView("/lucky_card/front/video/" + lucky.name);
    }


    @Override
    protected void onPause() {
        super.onPause();
        pause(false);
        wasPaused = true;
        // wasPaused tells onWindowFocusChanged to restore this position when focus returns.
        lastPosition = videoView.getCurrentPosition();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Seeks only on the first focus gain after a pause; clearing wasPaused stops later focus
        // changes from seeking again.
        if (wasPaused && hasFocus) {
            seekTo(lastPosition);
            wasPaused = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is set only in onActivityCreated, so the check covers a destroy before it ran.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    private void setVideoSource(final LuckyBO luckyBo) {
        try {
            // Any exception from setVideoPath is printed and swallowed, leaving the player without
            // a source.
            videoView.setVideoPath(mVideoPath);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    public void seekTo(final int newTime) {
        videoView.seekTo(newTime);
    }

    public void pause(final boolean isAnimated) {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void resume() {
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        int screenHeight = getScreenDimension().y;
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        // Scales width to keep the aspect ratio at full screen height, multiplying before
        // dividing: a 1280x720 video on a 1920 px tall screen gives 1280 * 1920 / 720 = 3413.
        int nextWidth = videoWidth * screenHeight / videoHeight;

        videoView.resizeVideo(nextWidth, screenHeight);

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The seek listener goes on the MediaPlayer, which is only handed over here.
        mediaPlayer.setOnSeekCompleteListener(this);
        videoView.start();
        showVideoView();
    }

    @Override
    public void onMiddleRotation() {
        super.onMiddleRotation();
        // Halfway through the flip, both the top container and the window background switch from
        // orange to the background colour.
        topContainer.setBackgroundColor(getResources().getColor(R.color.hermes_background_color));
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.hermes_background_color));
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // super runs first so the state is DONE and the layer is released before the player is
        // shown and loaded.
        super.onAnimationEnd(animation);
        contentContainer.setVisibility(View.VISIBLE);
        setVideoSource(mLucky);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Closes the screen once the video finishes.
        onBackPressed();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Stay paused after restoring the position saved in onPause
        if (lastPosition >= 0) {
            mp.pause();
            // Reset so that later seeks not coming from a focus restore do not pause playback.
            lastPosition = LAST_POSITION_DEFAULT;
        }
    }
}
