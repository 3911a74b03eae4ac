/*
 * Rotates a view about its vertical axis while moving it along the camera's depth axis, pivoting
 * on the centre of the view given to the constructor. The framework calls initialize before any
 * frame is drawn; that is where the Camera used by applyTransformation is created. Each frame
 * turns the elapsed fraction into an angle and a depth, and the camera then writes that 3D
 * transform into the frame's matrix. L logs at error level, tagged with the class's simple name.
 */
package com.mobile.app.adinter;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimationRotate3D extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mDepthZ;
	private final boolean mReverse;
	/**
	 * Created in initialize and reused for every frame.
	 */
	private Camera mCamera;
	/**
	 * Pivot source: its current width and height, not the sizes passed to initialize, set the
	 * rotation centre.
	 */
	private View imageView;

	public AnimationRotate3D(float fromDegrees, float toDegrees, float Z,
			boolean reverse, View iViewFlipped) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mDepthZ = Z;
		mReverse = reverse;
		imageView = iViewFlipped;
	}

	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = mFromDegrees;
		// Linear interpolation; for 0 to 360 at interpolatedTime 0.5 the angle is 180.
		float degrees = fromDegrees
				+ ((mToDegrees - fromDegrees) * interpolatedTime);

		final Camera camera = mCamera;
		// save and restore bracket the per-frame changes so translations and rotations do not pile
		// up across frames.
		camera.save();
		final Matrix matrix = t.getMatrix();

		// With depth 20 at time 0.25, reverse gives 5 and forward gives 15: reverse moves away
		// from the viewer, forward comes back to zero depth.
		if (mReverse) {
			camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// rotate around the center of the view
		matrix.postTranslate(imageView.getWidth() / 2, imageView.getHeight() / 2);
		// preTranslate moves the centre to the origin before the rotation and postTranslate moves
		// it back afterwards, so the turn is about the centre; the halves use integer division.
		matrix.preTranslate(-imageView.getWidth() / 2, -imageView.getHeight() / 2);
	}
	
	public void L(String logcat)
	{
		Log.e(this.getClass().toString().substring(this.getClass().toString().lastIndexOf(".")+1, this.getClass().toString().length()), logcat);
	}
}
