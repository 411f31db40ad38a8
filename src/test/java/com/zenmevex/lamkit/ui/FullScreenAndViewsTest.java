/*
 * Puts the library's full-screen fragment and its pressable and font views into an activity built
 * on LamKitFragmentActivity, then checks the window, action bar and system UI flags they change.
 * setFullScreenEnabled is called with the fragment that showPicture adds. The tests then send
 * touches to the decor view and advance the main looper's clock to time when the bars hide again.
 * The last test builds a FontTextView from an attribute set and places two pressed views in a
 * plain layout to read their alpha while touched.
 */
package com.zenmevex.lamkit.ui;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elderex.silkknots.host.Host;
import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.zenmevex.lamkit.ui.component.pressedButton.PressedButton;
import com.zenmevex.lamkit.ui.component.pressedButton.PressedImageView;
import com.zenmevex.lamkit.ui.fragments.LamKitFullScreenFragment;
import com.zenmevex.lamkit.ui.text.FontTextView;
import com.zenmevex.lamkit.utility.LamRessourceHelper;
import com.zenmevex.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Library views and the full-screen fragment in a caller's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAndViewsTest {

    /** A caller's screen with an action bar. */
    public static class CallerActivity extends LamKitFragmentActivity {
        /**
         * The theme is set before super.onCreate so that the window gets an action bar for the
         * full-screen checks to hide and show.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.R.style.Theme_Holo_Light);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * A bare View is enough content, since only the fragment's full-screen behaviour is under
     * test.
     */
    public static class PictureFragment extends LamKitFullScreenFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getActivity());
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    /**
     * Down time and event time are the same, the point is (10, 10) and there is no meta state.
     * Only the action differs from call to call.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    /**
     * This moves the main looper's clock forward and runs whatever falls due, so the delays below
     * are looper time, not real time.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static PictureFragment showPicture(CallerActivity activity) {
        PictureFragment fragment = new PictureFragment();
        // commit() only schedules the transaction, so the fragment is returned after Host.step().
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        Host.step();
        return fragment;
    }

    @Test
    public void fullScreenHidesTheBarsAndHidesThemAgainTwoSecondsAfterATouch() {
        CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
        PictureFragment fragment = showPicture(activity);
        View root = activity.getWindow().getDecorView();

        // Entering full screen hides the action bar, sets FLAG_FULLSCREEN on the window and leaves
        // exactly SYSTEM_UI_FLAG_HIDE_NAVIGATION on the decor view.
        assertTrue(activity.setFullScreenEnabled(true, fragment));
        assertFalse(activity.getActionBar().isShowing());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, root.getSystemUiVisibility());

        // A touch brings the navigation bar back, as the system does.
        root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        root.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        // While the finger is down nothing is hidden, even after 3000 ms.
        touch(root, MotionEvent.ACTION_DOWN);
        wait(3000);
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, root.getSystemUiVisibility());
        // Counting from the up event, the hide is due at 2000 ms. At 1900 ms the bar is still
        // visible, and 100 ms later navigation is hidden again.
        touch(root, MotionEvent.ACTION_UP);
        wait(1900);
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, root.getSystemUiVisibility());
        wait(100);
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, root.getSystemUiVisibility());

        // Leaving full screen brings back the action bar and resets the system UI flags to
        // visible.
        assertTrue(activity.setFullScreenEnabled(false, fragment));
        assertTrue(activity.getActionBar().isShowing());
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, root.getSystemUiVisibility());
    }

    @Test
    public void leavingTheFullScreenJustAfterATouchIsQuietTwoSecondsLater() {
        CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
        PictureFragment fragment = showPicture(activity);
        activity.setFullScreenEnabled(true, fragment);
        // The up event starts the two-second hide, and then the fragment is removed. Running the
        // full 2000 ms afterwards must pass quietly, with the fragment's view gone.
        touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_UP);
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        wait(2000);
        assertNull(fragment.getView());
    }

    @Test
    public void fontTextViewTakesTheFontOfItsAttributeAndPressedViewsDimWhilePressed() {
        CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
        // The typeface is compared by identity with the helper's result for the same path, so the
        // helper must return the same Typeface object each time it is asked for that path.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fontAssetPath, "fonts/futura_m.ttf").build();
        FontTextView title = new FontTextView(activity, attrs);
        assertSame(LamRessourceHelper.getFontFromAsset(activity, "fonts/futura_m.ttf"), title.getPaint().getTypeface());

        LinearLayout screen = new LinearLayout(activity);
        screen.addView(title);
        screen.addView(new PressedButton(activity));
        screen.addView(new PressedImageView(activity));
        activity.setContentView(screen);
        Host.step();
        final List<View> clicked = new ArrayList<>();
        // Children 1 and 2 are the PressedButton and the PressedImageView, and the title at index
        // 0 is skipped. clicked.get(i - 1) matches each view to its click.
        for (int i = 1; i < 3; i++) {
            View view = screen.getChildAt(i);
            view.setOnClickListener(clicked::add);
            touch(view, MotionEvent.ACTION_DOWN);
            // While pressed, alpha is 0.7 within 0.001. Once released it is exactly 1, and the
            // click fires on the up event.
            assertEquals(0.7f, view.getAlpha(), 0.001f);
            touch(view, MotionEvent.ACTION_UP);
            Host.step();
            assertEquals(1f, view.getAlpha(), 0f);
            assertEquals(view, clicked.get(i - 1));
        }
    }
}
