/*
 * Loading indicator that turns its image while the user pulls and spins it during a refresh. The
 * image view uses the MATRIX scale type so that onPullImpl can rotate the drawable about the
 * pivots set in onLoadDrawable. refreshingImpl starts an endlessly repeating animation, and
 * resetImpl stops it and restores the identity matrix.
 */
package com.itheima.pulltorefreshlib.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.itheima.pulltorefreshlib.PullToRefreshBase;
import com.itheima.pulltorefreshlib.R;

public class RotateLayout extends LoadingLayout {
    private final Animation rotateAnimation;
    private final Matrix matrix;
    private final boolean rotateWhilePulling;

    private float pivotX, pivotY;

    public RotateLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // Defaults to true when the layout does not set the attribute.
        rotateWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        imageView.setImageMatrix(matrix);

        // Two full turns (720 degrees) about the view's centre every 1200 ms, restarting without
        // end.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void onLoadDrawable(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // The pivot is the drawable's own centre in its intrinsic pixels, the space the image
            // matrix rotates in; until a drawable arrives both pivots stay 0.
            pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {

        final float angle;
        // With rotateWhilePulling the angle grows 90 degrees per unit of scale, so 0.5 gives 45.
        // Otherwise the image stays still for the first half of the pull and then turns up to 180:
        // 0.5 gives 0, 0.75 gives 90, and 1.0 or more gives 180.
        if (rotateWhilePulling) {
            angle = scaleOfLayout * 90f;
        } else {
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
        }

        matrix.setRotate(angle, pivotX, pivotY);
        imageView.setImageMatrix(matrix);

    }

    @Override
    protected void refreshingImpl() {
        imageView.startAnimation(rotateAnimation);
    }

    @Override
    protected void resetImpl() {
        imageView.clearAnimation();
        resetMatrix();
    }

    @Override
    protected void pullToRefereshImpl() {
        // NO-OP
    }

    @Override
    protected void releaseToRefereshImpl() {
        // NO-OP
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.default_ptr_rotate;
    }

    private void resetMatrix() {
        if (null != matrix) {
            matrix.reset();
            imageView.setImageMatrix(matrix);
        }
    }
}
