package com.elderex.silkknots.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.utilities.PicassoHelper;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: what a device gives the app and Robolectric does not. External
 * storage is mounted with the expansion file in place, the album server runs, started services
 * run, started activities are opened and their results handed back, videos have media info.
 */
public final class Host {

    private static final long VIDEO_DURATION_MS = 6000;

    /** Activities the app opened, the newest last, with what opened them. */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final Map<Activity, ShadowActivity.IntentForResult> startedFor = new HashMap<>();
    private static final Set<Activity> stopped = new HashSet<>();
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application application;
    /** The app's clock when the last activity the app started was created (its frames move it on). */
    public static long openedAt;
    private static int startId;

    private Host() {
    }

    /**
     * Storage, expansion file and album server, for the application Robolectric just made.
     */
    public static void setUp() throws IOException {
        application = RuntimeEnvironment.getApplication();
        stack.clear();
        startedFor.clear();
        stopped.clear();
        services.clear();
        // A new process has a new Picasso: the old one's threads wait on the last test's clock.
        Picasso picasso = ReflectionHelpers.getStaticField(PicassoHelper.class, "picasso");
        if (picasso != null) {
            try {
                picasso.shutdown();
            } catch (IllegalArgumentException receiverWentWithTheOldApplication) {
                // Its threads are stopped by then.
            }
            ReflectionHelpers.setStaticField(PicassoHelper.class, "picasso", null);
        }
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) VIDEO_DURATION_MS, 0));
        File obb = obbFile(application);
        obb.getParentFile().mkdirs();
        Files.deleteIfExists(obb.toPath());
        Files.createSymbolicLink(obb.toPath(), expansionFile().getAbsoluteFile().toPath());
        AlbumServer.start(resource("server"));
    }

    /** Where the app looks for its expansion file. */
    public static File obbFile(Application app) {
        String name = "main." + ApplicationHelper.OBB_MAIN_VERSION + "." + app.getPackageName() + ".obb";
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName() + "/" + name);
    }

    static File resource(String name) {
        return new File("target/test-classes", name);
    }

    /**
     * The expansion test data zipped, padded with one stored entry to the expected size; written
     * once per build.
     */
    static synchronized File expansionFile() throws IOException {
        File file = new File("target/expansion/main.obb");
        if (file.length() == ApplicationHelper.OBB_MAIN_SIZE) {
            return file;
        }
        file.getParentFile().mkdirs();
        long base = writeZip(file, 0);
        writeZip(file, ApplicationHelper.OBB_MAIN_SIZE - base);
        return file;
    }

    private static long writeZip(File file, long padding) throws IOException {
        File root = resource("expansion");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            addFiles(zip, root, "");
            ZipEntry pad = new ZipEntry("padding");
            pad.setMethod(ZipEntry.STORED);
            pad.setSize(padding);
            byte[] zeros = new byte[1 << 16];
            CRC32 crc = new CRC32();
            for (long left = padding; left > 0; left -= zeros.length) {
                crc.update(zeros, 0, (int) Math.min(left, zeros.length));
            }
            pad.setCrc(crc.getValue());
            zip.putNextEntry(pad);
            for (long left = padding; left > 0; left -= zeros.length) {
                zip.write(zeros, 0, (int) Math.min(left, zeros.length));
            }
            zip.closeEntry();
        }
        return file.length();
    }

    private static void addFiles(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File child : files) {
            if (child.isDirectory()) {
                addFiles(zip, child, prefix + child.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + child.getName()));
                Files.copy(child.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    /**
     * Opens the manifest's launcher activity as the device's launcher does.
     */
    public static <T extends Activity> T launch(Class<T> launcher) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(application, launcher);
        ActivityController<T> controller = Robolectric.buildActivity(launcher, intent).setup();
        stack.add(controller);
        return controller.get();
    }

    /** The activity on top. */
    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the device one step: the main looper for a short while, then the services and the
     * activities the app asked for.
     */
    public static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        runServices();
        openStartedActivities();
        closeFinishedActivities();
    }

    /**
     * Runs the device until the condition holds, while background threads do their work.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 20 s; on top: " + top());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the device for the given time of the app's clock. */
    public static void runFor(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            step();
        }
    }

    /** Waits until an activity of the class is on top, and gives it. */
    public static <T extends Activity> T waitForTop(Class<T> type) {
        waitFor(() -> type.isInstance(top()));
        return type.cast(top());
    }

    /** Recreates the top activity as a rotation does, and gives the new one. */
    public static Activity recreate() {
        ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
        ShadowActivity.IntentForResult started = startedFor.remove(controller.get());
        controller.recreate();
        startedFor.put(controller.get(), started);
        step();
        return controller.get();
    }

    /** Presses back on the top activity and lets the device act on it. */
    public static void back() {
        top().onBackPressed();
        step();
    }

    /**
     * The next intent the app started that leaves the app (browser, chooser), or null.
     */
    public static Intent nextExternalIntent() {
        ShadowApplication shadow = shadowOf(application);
        Intent intent;
        while ((intent = shadow.getNextStartedActivity()) != null) {
            if (intent.getComponent() == null || !application.getPackageName().equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    private static void runServices() {
        ShadowApplication shadow = shadowOf(application);
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            final Intent started = intent;
            ServiceController<? extends Service> controller = services.computeIfAbsent(classOf(started),
                    type -> Robolectric.buildService(type.asSubclass(Service.class), started).create());
            controller.withIntent(started).startCommand(0, ++startId);
        }
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void openStartedActivities() {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            if (intent.getComponent() == null || !application.getPackageName().equals(intent.getComponent().getPackageName())) {
                continue;
            }
            Class<? extends Activity> type = classOf(intent).asSubclass(Activity.class);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && bringToTop(type, intent)) {
                continue;
            }
            ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            boolean hide = previous != null && !previous.get().isFinishing() && !stopped.contains(previous.get());
            if (hide) {
                previous.pause();
            }
            openedAt = SystemClock.uptimeMillis();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (hide) {
                previous.stop();
                stopped.add(previous.get());
            }
            if (previous != null) {
                startedFor.put(controller.get(), started);
            }
            stack.add(controller);
        }
    }

    /** An activity already open takes the intent; those above it close. */
    private static boolean bringToTop(Class<?> type, Intent intent) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (type.isInstance(stack.get(i).get())) {
                while (stack.size() > i + 1) {
                    close(stack.remove(stack.size() - 1));
                }
                ActivityController<? extends Activity> controller = stack.get(i);
                if (stopped.remove(controller.get())) {
                    controller.newIntent(intent).restart().resume();
                } else {
                    controller.pause().newIntent(intent).resume();
                }
                return true;
            }
        }
        return false;
    }

    private static void closeFinishedActivities() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            close(controller);
            ShadowActivity.IntentForResult started = startedFor.remove(activity);
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (started != null && started.requestCode >= 0) {
                    shadowOf(below.get()).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                if (stopped.remove(below.get())) {
                    below.restart().resume();
                }
            }
        }
    }

    private static void close(ActivityController<? extends Activity> controller) {
        if (!stopped.remove(controller.get())) {
            controller.pause().stop();
        }
        controller.destroy();
    }

    /** A browser, as a device has one, for the web pages the app opens. */
    public static void installBrowser() throws Exception {
        android.content.ComponentName browser = new android.content.ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /**
     * The system's share chooser, which a device has and Robolectric's package manager lacks: an
     * activity for ACTION_CHOOSER, so the app's share finds one.
     */
    public static void installChooser() throws Exception {
        android.content.ComponentName chooser = new android.content.ComponentName("android", "com.android.internal.app.ChooserActivity");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(chooser, filter);
    }

    /**
     * Draws the top activity's window once, as the device's display does for each frame
     * (Robolectric draws no frame by itself, so no view's onDraw runs without this).
     */
    public static void drawFrame() {
        android.view.View decor = top().getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(frame));
    }

    /** Size of the test videos (src/test/resources), as the device's media player reads it. */
    private static final int VIDEO_WIDTH = 320;
    private static final int VIDEO_HEIGHT = 240;

    /**
     * The device's media player behind a VideoView, which Robolectric's VideoView keeps only the
     * path and listeners of: opens the view's file, gives the view its duration, tells the view's
     * prepared listener, plays when the app has started the view, and tells its completion
     * listener at the end of the clip (on the main looper's clock). Gives the player.
     */
    public static android.media.MediaPlayer playVideo(android.widget.VideoView view) throws IOException {
        org.robolectric.shadows.ShadowVideoView video = shadowOf(view);
        android.media.MediaPlayer player = new android.media.MediaPlayer();
        player.setDataSource(video.getVideoPath());
        org.robolectric.util.ReflectionHelpers.setField(shadowOf(player), "videoWidth", VIDEO_WIDTH);
        org.robolectric.util.ReflectionHelpers.setField(shadowOf(player), "videoHeight", VIDEO_HEIGHT);
        player.setOnCompletionListener(video.getOnCompletionListener());
        player.prepare();
        video.setDuration(player.getDuration());
        video.getOnPreparedListener().onPrepared(player);
        if (video.getCurrentVideoState() == org.robolectric.shadows.ShadowVideoView.START) {
            player.start();
        }
        return player;
    }

    /**
     * A VideoView tells its player's position; Robolectric's VideoView keeps its own, which only
     * seekTo moves. Sets it to the player's, as the playback has advanced.
     */
    public static void showVideoPosition(android.widget.VideoView view, android.media.MediaPlayer player) {
        org.robolectric.util.ReflectionHelpers.setField(shadowOf(view), "currentPosition", player.getCurrentPosition());
    }
}
