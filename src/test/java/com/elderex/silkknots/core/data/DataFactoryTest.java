/*
 * Checks getFileNameExtension: "_hd" goes before each ".jpg" and ".png", other names pass
 * unchanged, and null gives an empty string.
 */
package com.elderex.silkknots.core.data;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DataFactoryTest {

    @Test
    public void imageWrapperGoesBeforeEachImageExtension() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("a_hd.jpg", DataFactory.getFileNameExtension(context, "a.jpg"));
        // Each image extension in one name gets its own suffix.
        assertEquals("x_hd.jpg_hd.png", DataFactory.getFileNameExtension(context, "x.jpg.png"));
        assertEquals("film.mp4", DataFactory.getFileNameExtension(context, "film.mp4"));
        assertEquals("", DataFactory.getFileNameExtension(context, null));
    }
}
