/*
 * Shows a camera preview on this SurfaceView and keeps the camera's display orientation and
 * preview size matched to the screen and the view. The preview only runs with both a camera and a
 * live surface. setCamera starts it when the surface is already ready, and surfaceCreated attaches
 * a camera set earlier. surfaceChanged stops, reconfigures, reattaches and restarts the preview.
 * configure reads the rotation stored by init or setNewConfig, so those calls decide how the image
 * is turned.
 */
package com.zenmevex.lamkit.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenmevex.lamkit.LamKitLog;

import java.io.IOException;
import java.util.List;

/**
 * The surface the camera preview is drawn on: it starts the preview once both the surface and a
 * camera are there, turned to the display rotation and at the supported size nearest the view's.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    /**
     * Stays -1 until a camera is set; configure passes it to Camera.getCameraInfo.
     */
    private int mCameraId = -1;
    private int mRequestedOrientation;
    private int mDisplayRotation;
    /**
     * True between surfaceCreated and surfaceDestroyed; setCamera attaches and starts the preview
     * only while it holds.
     */
    private boolean mSurfaceReady;

    @SuppressWarnings("deprecation")
    public Preview(Context context) {
        super(context);
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void init(Activity activity) {
        mDisplayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    public void setNewConfig(int requestedOrientation, int displayRotation) {
        mRequestedOrientation = requestedOrientation;
        mDisplayRotation = displayRotation;
    }

    public void setCamera(Camera camera, int cameraId) {
        mCamera = camera;
        mCameraId = cameraId;
        if (mCamera != null) {
            configure();
            if (mSurfaceReady) {
                attach(getHolder());
                mCamera.startPreview();
            }
            requestLayout();
        }
    }

    /**
     * The caller starts the preview of the new camera.
     */
    public void switchCameraInternal(Camera camera, int cameraId, int orientation, int rotation) {
        // Unlike setCamera, this attaches without checking mSurfaceReady, does not start the
        // preview and does not request a layout.
        setNewConfig(orientation, rotation);
        mCamera = camera;
        mCameraId = cameraId;
        configure();
        attach(getHolder());
    }

    private void configure() {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        // The display rotation constant times 90 gives degrees, e.g. ROTATION_90 (1) gives 90.
        int degrees = mDisplayRotation * 90;
        int result;
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera's image is mirrored, so the sum is negated: sensor 270 with display
            // 90 gives (360 - 0) % 360 = 0. For a back camera, sensor 90 with display 90 gives (90
            // - 90 + 360) % 360 = 0; the +360 keeps the result non-negative.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        mCamera.setDisplayOrientation(result);

        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size size = getOptimalPreviewSize(parameters.getSupportedPreviewSizes());
        // With no supported sizes the camera keeps its current preview size.
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Camera sizes are landscape: a portrait screen compares them with the view turned.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        boolean portrait = mRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Each side is at least 1, so the ratio never divides by zero before the view is laid out.
        int width = Math.max(portrait ? getHeight() : getWidth(), 1);
        int height = Math.max(portrait ? getWidth() : getHeight(), 1);
        double targetRatio = (double) width / height;
        Camera.Size optimal = null;
        double bestScore = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // The ratio gap weighs 10000 per unit and the height gap 1 per pixel, so the ratio
            // decides and height mostly settles near ties. For a target of 1920x1080 (1.778),
            // 1280x720 scores 0 + 360 = 360 and 640x480 scores about 4444 + 600 = 5044. The strict
            // < keeps the first of equal scores.
            double score = Math.abs((double) size.width / size.height - targetRatio) * 10000 + Math.abs(size.height - height);
            if (score < bestScore) {
                optimal = size;
                bestScore = score;
            }
        }
        return optimal;
    }

    private void attach(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // A failed attach is only logged, and callers go on to start the preview.
            LamKitLog.e(this, "setPreviewDisplay failed: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            attach(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            // The preview is stopped before its parameters change and restarted once the surface
            // is attached.
            mCamera.stopPreview();
            configure();
            attach(holder);
            mCamera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            // Only the preview stops and the camera stays referenced, so a new surface attaches it
            // again in surfaceCreated.
            mCamera.stopPreview();
        }
    }
}
