/*
 * Plays a video album in an MMMVideoWebView and reacts to the string events the page reports.
 * onCreate reads the album from the intent and builds the page URL from a string resource.
 * loadVideo then shows a progress dialog and the black cover and loads the page. videoHandleEvent
 * turns each event into a typed callback: readiness removes the dialog and the cover, and the end
 * of the video leaves the screen. A player error opens an alert whose retry goes through loadVideo
 * again and whose quit or cancel finishes the activity.
 */
package com.elderex.silkknots.ui.albums.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.model.album.AlbumBO;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.core.utilities.Log;
import com.elderex.silkknots.core.video.mmm.IVideoEvent;
import com.elderex.silkknots.core.video.mmm.MMMVideoWebView;

/**
 * Plays a video album in the web player: the black cover goes once the player is ready, the end
 * of the video closes the screen, a player error offers retry and quit.
 */
public class AlbumVideoActivity extends HermesActivity implements IVideoEvent {

    private static final String EXTRA_ALBUM = "EXTRA_ALBUM";

    private MMMVideoWebView mWebView;
    private View mBlackView;
    private String mVideoUrl;

    /**
     * onCreate reads the album back under the same key, so this is the intent the activity
     * expects.
     */
    public static Intent generate(Context context, AlbumBO album) {
        Intent intent = new Intent(context, AlbumVideoActivity.class);
        intent.putExtra(EXTRA_ALBUM, album);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hermes_album_video_activity);
        mBlackView = findViewById(R.id.hermes_albums_video_blackView);
        mWebView = (MMMVideoWebView) findViewById(R.id.hermes_albums_video_webview);
        // The delegate is set before the first load, so events of that load already reach
        // videoHandleEvent.
        mWebView.videoEventDelegate = this;

        AlbumBO album = getIntent().getParcelableExtra(EXTRA_ALBUM);
        // The album's videoURL fills the hermes_album_video_url format string to give the page
        // address.
        mVideoUrl = getString(R.string.hermes_album_video_url, album.videoURL);
        loadVideo();
    }

    /**
     * Runs for the first load and for each retry. The cover is shown again so a failed or
     * half-loaded player stays hidden until the next ready event.
     */
    private void loadVideo() {
        showProgressFragment(getString(R.string.hermes_album_mmm_loading));
        mBlackView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(mVideoUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.customVideoOnResume();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause and resumed after super.onResume.
        mWebView.customVideoOnPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebView.customDestroy();
        super.onDestroy();
    }

    @Override
    public void videoHandleEvent(String event) {
        // Events are matched without regard to case, and an unknown event is only logged.
        if (EVENT_PLAYER_READY.equalsIgnoreCase(event)) {
            videoPlayerReady();
        } else if (EVENT_PLAYER_VIDEO_STARTED.equalsIgnoreCase(event)) {
            videoStarted();
        } else if (EVENT_PLAYER_VIDEO_PAUSE.equalsIgnoreCase(event)) {
            videoPaused();
        } else if (EVENT_PLAYER_VIDEO_PLAYED.equalsIgnoreCase(event)) {
            videoResumed();
        } else if (EVENT_ENDED.equalsIgnoreCase(event)) {
            videoEnded();
        } else {
            Log.i(Log.TAG_VIDEO, "player event " + event, this);
        }
    }

    @Override
    public void videoPlayerReady() {
        // Closes the progress dialog opened by loadVideo.
        dismissDialogFragment();
        mBlackView.setVisibility(View.GONE);
    }

    @Override
    public void videoPaused() {
        Log.i(Log.TAG_VIDEO, "video paused", this);
    }

    @Override
    public void videoStarted() {
        Log.i(Log.TAG_VIDEO, "video started", this);
    }

    @Override
    public void videoEnded() {
        // The end of the video leaves the screen the way the back key does.
        onBackPressed();
    }

    @Override
    public void videoResumed() {
        Log.i(Log.TAG_VIDEO, "video resumed", this);
    }

    @Override
    public void videoPlayerError() {
        showAlertFragment(getString(R.string.hermes_album_error), getString(R.string.hermes_album_retry), getString(R.string.hermes_album_quit));
    }

    @Override
    public void onAlertPositiveClick() {
        super.onAlertPositiveClick();
        // The positive button is the retry of the error alert, so the whole page is loaded again.
        loadVideo();
    }

    @Override
    public void onAlertNegativeClick() {
        super.onAlertNegativeClick();
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling a dialog quits like the negative button.
        super.onCancel(dialog);
        finish();
    }
}
