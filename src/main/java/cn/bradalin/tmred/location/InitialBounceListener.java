/*
 * Closes the first-bounce chain by calling resumePulse when its animation ends; offline markers
 * are left still.
 */
package cn.bradalin.tmred.location;

import android.animation.Animator;

/**
 * After the second bounce: the resting pulse resumes.
 */
class InitialBounceListener extends MarkerAnimatorListener {

    InitialBounceListener(BabyMarker target) {
        super(target);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        resumePulse();
    }
}
