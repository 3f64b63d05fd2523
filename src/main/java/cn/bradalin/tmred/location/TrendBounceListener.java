/*
 * Last step of the pushed-position chain: its animation's end calls resumePulse, so only online
 * markers pulse again.
 */
package cn.bradalin.tmred.location;

import android.animation.Animator;

/**
 * After the pushed position's bounce: the resting pulse resumes.
 */
class TrendBounceListener extends MarkerAnimatorListener {

    TrendBounceListener(BabyMarker target) {
        super(target);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        resumePulse();
    }
}
