/*
 * Runs the library's camera fragment inside the embed activity on a Robolectric device whose
 * cameras are registered in setUp with fixed preview sizes and zoom support. The first test feeds
 * the surface callbacks by hand. It then checks the preview, torch and zoom, the switch to the
 * front camera and the turn to landscape. The second test removes all cameras but a front one and
 * checks that its preview still opens.
 */
package com.zenmevex.lamkit.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.elderex.silkknots.host.Host;
import com.zenmevex.lamkit.ui.activity.LamKitEmbedFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera preview in the library's embed activity, on a device with a back and a front camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // The camera permission is granted before any fragment tries to open a camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Id 0 is the back camera mounted at 90 degrees, and id 1 is the front camera at 270.
        addCamera(0, CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, CameraInfo.CAMERA_FACING_FRONT, 270);
    }

    /**
     * Registers camera info for the id and opens that camera only to give its parameters three
     * preview sizes (640x480, 480x320 and 1280x720) and zoom support up to 4, then releases it.
     */
    private static void addCamera(int id, int facing, int orientation) {
        CameraInfo info = new CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).addSupportedPreviewSize(640, 480);
        shadowOf(parameters).addSupportedPreviewSize(480, 320);
        shadowOf(parameters).addSupportedPreviewSize(1280, 720);
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 4);
        camera.release();
    }

    @Test
    public void portraitPreviewOnTheBackCameraWithTorchAndZoomThenTheFrontCamera() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LamKitEmbedFragmentActivity.class)
                .putExtra("FRAGMENT_CLASSNAME", LamKitFragmentCamera.class.getName())
                .putExtra(LamKitEmbedFragmentActivity.ACTIVITY_REQUESTED_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LamKitEmbedFragmentActivity activity = Robolectric.buildActivity(LamKitEmbedFragmentActivity.class, intent).setup().get();
        // Idling lets the fragment be added and its view built before it is looked up by
        // CONTENT_TAG.
        shadowOf(Looper.getMainLooper()).idle();
        LamKitFragmentCamera fragment = (LamKitFragmentCamera) activity.getSupportFragmentManager().findFragmentByTag("CONTENT_TAG");
        SurfaceView preview = (SurfaceView) ((ViewGroup) fragment.getView()).getChildAt(0);
        // The device's surface comes up at the view's size.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Each registered callback is told that the surface exists, then a size change is emitted
        // at the preview view's own size, and after this the camera is expected to be previewing.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, preview.getWidth(), preview.getHeight());

        Camera back = fragment.getCamera();
        assertTrue(shadowOf(back).isPreviewing());
        assertEquals(holder, shadowOf(back).getPreviewDisplay());
        // The back camera mounted at 90 degrees is shown turned 90 degrees on the unrotated
        // screen.
        assertEquals(90, shadowOf(back).getDisplayOrientation());
        // The portrait view (taller than wide) takes the size nearest its turned shape.
        assertEquals(480, back.getParameters().getPreviewSize().width);

        // One flash switch puts the back camera in torch mode; one zoom in moves zoom from 0 to 1,
        // and the max call sets it to the max-zoom of 4.
        FlashManager.Instance().switchFlash(back);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, back.getParameters().getFlashMode());
        ZoomManager.Instance().zoom(activity, back, ZoomManager.ZoomCode.ZOOM_IN);
        assertEquals(1, back.getParameters().getZoom());
        ZoomManager.Instance().setZoomToMax(activity, back);
        assertEquals(4, back.getParameters().getZoom());

        // Switching releases the back camera and opens id 1, whose preview runs at once; the front
        // camera at 270 degrees also ends up shown at 90.
        fragment.switchCamera();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(fragment.getCamera()).isPreviewing());
        assertEquals(90, shadowOf(fragment.getCamera()).getDisplayOrientation());

        // Switching orientation from the portrait start requests landscape.
        fragment.switchOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void aDeviceWithOnlyAFrontCameraPreviewsOnIt() {
        // Only a front camera at id 0 remains, so the fragment must open it with no back camera to
        // choose.
        ShadowCamera.clearCameraInfo();
        addCamera(0, CameraInfo.CAMERA_FACING_FRONT, 270);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LamKitEmbedFragmentActivity.class)
                .putExtra("FRAGMENT_CLASSNAME", LamKitFragmentCamera.class.getName());
        LamKitEmbedFragmentActivity activity = Robolectric.buildActivity(LamKitEmbedFragmentActivity.class, intent).setup().get();
        LamKitFragmentCamera fragment = (LamKitFragmentCamera) activity.getSupportFragmentManager().findFragmentByTag("CONTENT_TAG");
        // No looper idle is used here, yet the fragment's camera is already open after setup and
        // shown at 90 degrees.
        assertEquals(90, shadowOf(fragment.getCamera()).getDisplayOrientation());
    }
}
