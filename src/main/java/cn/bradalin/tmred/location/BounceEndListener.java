/*
 * Ends a marker's bounce chain: when the animation ends it calls resumePulse, which restarts the
 * pulse only for online markers.
 */
package cn.bradalin.tmred.location;

import android.animation.Animator;

/**
 * After the bounce: the resting pulse resumes.
 */
class BounceEndListener extends MarkerAnimatorListener {

    BounceEndListener(BabyMarker target) {
        super(target);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        resumePulse();
    }
}
