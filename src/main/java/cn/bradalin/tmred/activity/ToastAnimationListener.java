/*
 * Animation listener for BaseActivity's toast view: it makes mToast visible when the animation
 * starts and does nothing on repeat or end.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.view.animation.Animation;

class ToastAnimationListener implements Animation.AnimationListener {
    final BaseActivity activity;

    ToastAnimationListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The view is made visible at start, so it appears together with the animation; hiding
        // happens elsewhere, for example when BaseActivityHandler calls hideToastTv.
        this.activity.mToast.setVisibility(View.VISIBLE);
    }
}
