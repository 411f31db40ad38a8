package com.elderex.silkknots.ui.lucky;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a card over around its vertical axis, in 3D: the view the animation runs on rotates from
 * 0 to 90 degrees showing the back (fromView), then the back is hidden, the face (toView) shown and
 * the rotation goes on from -90 to 0 degrees, so the face ends up flat and not mirrored.
 * <p>
 * The swap happens once per run, at the half-way point, and is reported to the
 * {@link OnHermesLuckyFlipListener}.
 */
public class HermesLuckyFlipAnimator extends Animation {

    public static final long DEFAULT_DURATION = 800;

    /**
     * How far the card moves away from the viewer at the half-way point, in pixels.
     */
    private static final float DEPTH_Z = 300f;

    private final ViewGroup mFromView;
    private final View mToView;
    private final float mCenterX;
    private final float mCenterY;

    /**
     * Made here rather than in initialize(), so the animation also runs when a host drives
     * getTransformation() without initializing it first.
     */
    private final Camera mCamera = new Camera();

    private OnHermesLuckyFlipListener mListener;

    /**
     * True once the views have been swapped in the current run.
     */
    private boolean mSwapped = false;

    /**
     * @param fromView
     *            The back of the card, shown during the first half.
     * @param toView
     *            The face of the card, shown during the second half.
     * @param centerX
     *            X of the rotation axis, in the coordinates of the animated view.
     * @param centerY
     *            Y of the centre of the rotation, in the coordinates of the animated view.
     */
    public HermesLuckyFlipAnimator(ViewGroup fromView, View toView, int centerX, int centerY) {
        mFromView = fromView;
        mToView = toView;
        mCenterX = centerX;
        mCenterY = centerY;

        setDuration(DEFAULT_DURATION);
        setInterpolator(new AccelerateDecelerateInterpolator());
        setFillAfter(true);
    }

    public void setOnHermesLuckyFlipListener(OnHermesLuckyFlipListener listener) {
        mListener = listener;
    }

    /* ******************************************************************* *
     * ANIMATION
     * ******************************************************************* */

    @Override
    public void setStartTime(long startTimeMillis) {
        // View.startAnimation sets the start time of each new run.
        super.setStartTime(startTimeMillis);
        mSwapped = false;
    }

    @Override
    public void reset() {
        super.reset();
        mSwapped = false;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180f * interpolatedTime;

        if (interpolatedTime >= 0.5f) {
            swapViews();
            // Second half: the face comes in from the side, so it is never seen from behind.
            degrees -= 180f;
        }

        // Deepest when the card is edge-on.
        float depth = DEPTH_Z * (float) Math.sin(Math.PI * Math.min(Math.max(interpolatedTime, 0f), 1f));

        final Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.translate(0f, 0f, depth);
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();

        // Rotate around (centerX, centerY) rather than the view's origin.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }

    /**
     * Hides the back, shows the face and tells the listener, once per run.
     */
    private void swapViews() {
        if (mSwapped) {
            return;
        }
        mSwapped = true;

        if (mFromView != null) {
            mFromView.setVisibility(View.GONE);
        }
        if (mToView != null) {
            mToView.setVisibility(View.VISIBLE);
        }
        if (mListener != null) {
            mListener.onMiddleRotation();
        }
    }

    /**
     * Told when the card is edge-on and the face replaces the back.
     */
    public interface OnHermesLuckyFlipListener {
        void onMiddleRotation();
    }
}
