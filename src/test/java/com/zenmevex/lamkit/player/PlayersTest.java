/*
 * Starts the library's music service with play and stop intents, and its video fragment inside the
 * embedding activity, then checks the Robolectric shadows of the MediaPlayer and VideoView they
 * drive. The music tests read the service's private mPlayer field by reflection to see its shadow
 * state and data source, and collect what the service sends to the caller's ResultReceiver. Every
 * later command reuses the same service controller, so one player instance is followed across
 * start commands. The video test builds its activity in stages to see what waits for the view to
 * be shown.
 */
package com.zenmevex.lamkit.player;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.VideoView;

import com.elderex.silkknots.host.Host;
import com.zenmevex.lamkit.R;
import com.zenmevex.lamkit.player.music.LamKitMusicConstants;
import com.zenmevex.lamkit.player.music.LamKitMusicConstants.MUSIC_ACTION;
import com.zenmevex.lamkit.player.music.LamKitMusicPlayer;
import com.zenmevex.lamkit.player.video.LamKitFragmentVideoPlayer;
import com.zenmevex.lamkit.player.video.LamKitVideoUtils;
import com.zenmevex.lamkit.ui.activity.LamKitEmbedFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's music player service and video player fragment, as a caller starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void musicPlaysATrackTellsTheCallerChangesTrackAndStops() {
        final List<String> started = new ArrayList<>();
        // With a null handler, ResultReceiver calls onReceiveResult directly on the sending
        // thread, so results are already in the list when the asserts run.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // The code is recorded before the path, so each entry reads like "0
                // /sdcard/Music/one.mp3".
                started.add(resultCode + " " + resultData.getString(LamKitMusicConstants.MUSIC_PATH));
            }
        };
        // create() only builds the service. The intent given here is delivered later, by
        // startCommand.
        ServiceController<LamKitMusicPlayer> service = Robolectric.buildService(LamKitMusicPlayer.class, play("/sdcard/Music/one.mp3", receiver)).create();
        // The field is read after create and before the first command, so the invalid-state
        // behaviour is in place before any call reaches the player.
        MediaPlayer player = ReflectionHelpers.getField(service.get(), "mPlayer");
        // As on a device, a call in the wrong state throws.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        service.startCommand(0, 1);
        Host.step();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource("/sdcard/Music/one.mp3"), shadowOf(player).getDataSource());

        // The second play goes to the same player: its data source changes, it is started again,
        // and the receiver gets code 0 once for each track.
        service.withIntent(play("/sdcard/Music/two.mp3", receiver)).startCommand(0, 2);
        Host.step();
        assertEquals(DataSource.toDataSource("/sdcard/Music/two.mp3"), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(Arrays.asList("0 /sdcard/Music/one.mp3", "0 /sdcard/Music/two.mp3"), started);

        // No step is taken here, so the player must already be stopped when startCommand returns.
        service.withIntent(new Intent(app, LamKitMusicPlayer.class).putExtra(LamKitMusicConstants.MUSIC_ACTION_CHOICE, MUSIC_ACTION.STOP)).startCommand(0, 3);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
    }

    @Test
    public void musicOutlivesARestartAndASecondPlayAndTellsTheCallerOfAnUnreadableTrack() {
        // addException is static on the shadow class, so setting this data source throws
        // IOException on any player, the service's included.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/lost.mp3"), new IOException("unreadable"));
        final List<Integer> results = new ArrayList<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
            }
        };
        ServiceController<LamKitMusicPlayer> service = Robolectric.buildService(LamKitMusicPlayer.class, play("/sdcard/Music/one.mp3", receiver)).create();
        MediaPlayer player = ReflectionHelpers.getField(service.get(), "mPlayer");
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The system restarts the sticky service with no intent.
        service.get().onStartCommand(null, 0, 1);
        // After the null-intent restart, the creation intent arrives as start id 2, followed by a
        // PLAY with no path. The player must still be started after all three.
        service.startCommand(0, 2);
        Host.step();
        service.withIntent(new Intent(app, LamKitMusicPlayer.class).putExtra(LamKitMusicConstants.MUSIC_ACTION_CHOICE, MUSIC_ACTION.PLAY)).startCommand(0, 3);
        Host.step();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        // The list ends as [0, 1]. The first play reports 0, the restart and the pathless PLAY add
        // nothing, and the unreadable track reports 1.
        service.withIntent(play("/sdcard/Music/lost.mp3", receiver)).startCommand(0, 4);
        Host.step();
        assertEquals(Arrays.asList(0, 1), results);
    }

    @Test
    public void videoFragmentPlaysItsPathAndPausesWithTheActivity() throws InterruptedException {
        String video = "http://localhost:8765/lucky/unlocalized/ride_android.mp4";
        // The extras name the fragment class for the embedding activity to show and carry the
        // video path for it.
        Intent intent = new Intent(app, LamKitEmbedFragmentActivity.class)
                .putExtra("FRAGMENT_CLASSNAME", LamKitFragmentVideoPlayer.class.getName())
                .putExtra(LamKitVideoUtils.VIDEO_PATH, video);
        // Only create and start run at first, so the view exists but the activity is neither
        // resumed nor visible.
        ActivityController<LamKitEmbedFragmentActivity> activity = Robolectric.buildActivity(LamKitEmbedFragmentActivity.class, intent).create().start();
        // A short real sleep gives other threads time to run, so the check below shows playback is
        // held back rather than merely late.
        Thread.sleep(100);
        VideoView view = (VideoView) activity.get().findViewById(R.id.lamkit_video_player_surface);
        // A moment on, focus and playback still wait, on the main thread, for the view to be shown.
        assertNotEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // postCreate, resume and visible finish the launch. After the step, the view's URI is the
        // path passed in and the view is started.
        activity.postCreate(null).resume().visible();
        Host.step();
        assertEquals(video, shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

        // The view follows the activity's pause and resume at once, with no step in between.
        activity.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
        activity.resume();
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // The position is kept for the fragment that a rotation makes.
        view.seekTo(3000);
        // State is saved straight from the fragment under the content tag, as a rotation would,
        // and the position is read back from TIME_VIDEO.
        Bundle saved = new Bundle();
        activity.get().getSupportFragmentManager().findFragmentByTag("CONTENT_TAG").onSaveInstanceState(saved);
        assertEquals(3000, saved.getInt(LamKitVideoUtils.TIME_VIDEO));
    }

    /**
     * Every play intent carries all three extras. The stop intent and the pathless PLAY are built
     * without this helper, so they omit some of them.
     */
    private Intent play(String track, ResultReceiver receiver) {
        return new Intent(app, LamKitMusicPlayer.class).putExtra(LamKitMusicConstants.MUSIC_PATH, track)
                .putExtra(LamKitMusicConstants.MUSIC_ACTION_CHOICE, MUSIC_ACTION.PLAY)
                .putExtra(LamKitMusicConstants.MUSIC_RECEIVER, receiver);
    }
}
