/*
 * Draws one compass bitmap rotated about its own centre. A caller supplies the bitmap through a
 * constructor or setCompassBitmap, then feeds heading angles to updateRotate, which rebuilds the
 * shared drawing matrix and schedules a redraw; onDraw paints the bitmap through that matrix.
 * setVisibility with the animation flag runs a linear alpha fade before switching visibility.
 */
package com.evrovan.map.mobile.engine.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class CompassView extends View {

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_3D = 1;

	private android.graphics.Camera mCamera = new android.graphics.Camera();
	private Matrix mMatrix = new Matrix();
	private Paint mPaint = new Paint();
	private Bitmap mBmp = null;
	private Animation fadeInAnim;
	private Animation fadeOutAnim;
	float mEcityAngleOffset = 0;

	public CompassView(Context context, Bitmap bmp, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mBmp = bmp;
		fadeInAnim = new AlphaAnimation(0, 1);
		fadeOutAnim = new AlphaAnimation(1, 0);
		fadeInAnim.setInterpolator(new LinearInterpolator());
		fadeOutAnim.setInterpolator(new LinearInterpolator());
	}

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		fadeInAnim = new AlphaAnimation(0, 1);
		fadeOutAnim = new AlphaAnimation(1, 0);
		fadeInAnim.setInterpolator(new LinearInterpolator());
		fadeOutAnim.setInterpolator(new LinearInterpolator());
	}

	public void setCompassBitmap(Bitmap bmp) {
		mBmp = bmp;
		postInvalidate();
	}

	/**
	 * Only rz is used: it is reduced modulo 360 and negated, so rz 370 turns the bitmap by -10
	 * degrees and rz -30 by 30. With no bitmap the matrix is left as it was, because the rotation
	 * centre comes from the bitmap size.
	 */
	synchronized void updateRotate(float rx, float rz) {
		if (mBmp != null) {
			mCamera.save();
			mCamera.rotateZ(-(rz % 360.0f));
			mCamera.getMatrix(mMatrix);
			
			mCamera.restore();
			// rotate around the bitmap centre
			final int w = mBmp.getWidth() >> 1;
			final int h = mBmp.getHeight() >> 1;
			// The pre-translate moves the centre to the origin before the rotation and the
			// post-translate moves it back; for a 64 by 48 bitmap that is (-32,-24) and then
			// (32,24).
			mMatrix.preTranslate(-w, -h);
			mMatrix.postTranslate(w, h);
			
			postInvalidate();
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mBmp != null) {
			canvas.drawBitmap(mBmp, mMatrix, mPaint);
		}
	}

	/**
	 * The fade is started before the visibility changes; with anim false the visibility is set
	 * with no animation at all.
	 */
	public void setVisibility(int visibility, boolean anim) {
		if (visibility == View.VISIBLE && anim) {
			startAnimation(fadeInAnim);
		} else if (visibility != View.VISIBLE && anim) {
			startAnimation(fadeOutAnim);
		}
		setVisibility(visibility);
	}
}
