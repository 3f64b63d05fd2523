package cn.bradalin.tmred.location;

import android.animation.Animator;

/**
 * After the circle moved from the old range to the new one: bounces when asked.
 */
class RangeEndListener extends MarkerAnimatorListener {
    final boolean bounce;

    RangeEndListener(BabyMarker target, boolean bounce) {
        super(target);
        this.bounce = bounce;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (bounce) {
            target.bounceSet.start();
        } else {
            resumePulse();
        }
    }
}
