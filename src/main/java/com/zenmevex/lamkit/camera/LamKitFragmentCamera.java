/*
 * Full-screen fragment that shows a camera preview and lets the caller switch cameras and
 * orientation. onCreate picks a default camera, onResume opens it and hands it to the Preview
 * view, and onPause releases it through stopCamera. reloadCamera and switchCamera release and
 * reopen a camera while the fragment is showing. mCurrentCamera is the id to open next, and
 * mCameraCurrentlyLocked is the id last opened, which switchCamera advances from.
 */
package com.zenmevex.lamkit.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmevex.lamkit.LamKitLog;
import com.zenmevex.lamkit.ui.activity.LamKitEmbedFragmentActivity;
import com.zenmevex.lamkit.ui.fragments.LamKitFullScreenFragment;
import com.zenmevex.lamkit.utility.LamDeviceHelper;

public class LamKitFragmentCamera extends LamKitFullScreenFragment
{
    /**
     * Variable
     */
    private Preview mPreview;
    int mNumberOfCameras;
    int mCurrentCamera;
    int mDefaultCameraId;




    /**
     * Params Screen
     */
    private int mOrientation;
    private int mRotation;
    private final static String EXTRA_ACTIVITY_REQUESTED_ORIENTATION = LamKitEmbedFragmentActivity.ACTIVITY_REQUESTED_ORIENTATION;
    /**
     * Lets the first onConfigurationChanged pass without reopening the camera.
     */
    private boolean firstInit = true;

    /**
     * Camera
     */
    Camera mCamera;
    int mCameraCurrentlyLocked;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        LamKitLog.e(this, "onAttach Orientation =" + mOrientation);
        // The orientation comes from the fragment's arguments under the embedding activity's key,
        // defaulting to 0.
        mOrientation = getArguments().getInt(EXTRA_ACTIVITY_REQUESTED_ORIENTATION, 0);
        mRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
    }

    public int getCameraNumber()
    {
        return mNumberOfCameras;
    }

    public Camera getCamera()
    {
        return mCamera;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mOrientation = getActivity().getRequestedOrientation();

        // Every change after the first calls reloadCamera, which reopens the camera and passes the
        // new orientation and a freshly read rotation to the preview.
        if (firstInit)
        {
            firstInit = false;
        }
        else
        {
            LamKitLog.e(this, "onConfigurationChanged Orientation =" + mOrientation);
            reloadCamera();
        }
    }


    public void switchOrientation()
    {
        LamKitLog.e(this, "mOrientation=" + mOrientation);
        // Any orientation other than landscape, including portrait or unspecified, is switched to
        // landscape.
        if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LamDeviceHelper.hasPermissionDeclared(getActivity(), Manifest.permission.CAMERA);
        mPreview = new Preview(getActivity());


        // Before API 9 there is no per-id camera API, so a single back camera is assumed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
        {
            mNumberOfCameras = 1;
            mCurrentCamera = CameraInfo.CAMERA_FACING_BACK;
        }
        else
        {
            mNumberOfCameras = Camera.getNumberOfCameras();
            // A device without a back camera opens its first camera.
            mDefaultCameraId = Math.max(getFacingBackCameraPosition(mNumberOfCameras), 0);
            mCurrentCamera = mDefaultCameraId;
        }
    }

    /**
     * @return the id of the camera with the given facing. -1 if no such camera exists. This method works only
     * for API SUP 9.
     */
    private static int getCameraId(int NumberOfCameras, int cameraFacing)
    {
        CameraInfo cameraInfo = new CameraInfo();
        // Returns the first id whose facing matches. With the front camera at 0 and the back
        // camera at 1, asking for back returns 1; with no match it returns -1.
        for (int cameraId = 0; cameraId < NumberOfCameras; cameraId++)
        {
            Camera.getCameraInfo(cameraId, cameraInfo);
            if (cameraInfo.facing == cameraFacing)
            {
                return cameraId;
            }
        }
        return -1;
    }

    public static int getFacingBackCameraPosition(int NumberOfCameras)
    {
        return getCameraId(NumberOfCameras, CameraInfo.CAMERA_FACING_BACK);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return mPreview;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mPreview.init(getActivity());
        // Opens the camera chosen in onCreate or by the last switchCamera, so a resume keeps the
        // camera the user selected.
        mCamera = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? Camera.open() : Camera.open(mCurrentCamera);
        mCameraCurrentlyLocked = mCurrentCamera;
        mPreview.setNewConfig(mOrientation, mRotation);
        mPreview.setCamera(mCamera, mCurrentCamera);
    }

    /**
     * The null check makes repeated calls harmless, so onPause after an earlier stop does nothing.
     * The preview is detached before release so it is not left holding a released camera.
     */
    public void stopCamera()
    {
        if (mCamera != null)
        {
            mCamera.stopPreview();
            mPreview.setCamera(null, -1);
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        stopCamera();
    }

    @SuppressWarnings("deprecation")
    public void reloadCamera()
    {
        stopCamera();
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD)
        {
            mCamera = Camera.open();
        }
        else
        {
            mCamera = Camera.open(mCurrentCamera);
        }
        mCameraCurrentlyLocked = mCurrentCamera;
        // Rotation is read again because the display may have turned since onAttach.
        mRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

        mPreview.switchCameraInternal(mCamera, mCurrentCamera, mOrientation, mRotation);
        mCamera.startPreview();
    }

    public void switchCamera()
    {
        // Switching needs two or more cameras and API 9 or later; otherwise the current camera
        // stays open.
        if (mNumberOfCameras < 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
        {
            return;
        }

        stopCamera();

        try
        {
            // Cycles through ids starting from the camera last opened: with 3 cameras and id 2
            // open, the next id is (2 + 1) % 3 = 0.
            mCurrentCamera = (mCameraCurrentlyLocked + 1) % mNumberOfCameras;
        }
        catch (Throwable e)
        {
        }
        mCamera = Camera.open(mCurrentCamera);
        mCameraCurrentlyLocked = mCurrentCamera;
        mPreview.switchCameraInternal(mCamera, mCurrentCamera, mOrientation, mRotation);

        // restart the preview
        mCamera.startPreview();
    }

}
