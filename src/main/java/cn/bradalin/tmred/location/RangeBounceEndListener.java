package cn.bradalin.tmred.location;

import android.animation.Animator;

/**
 * After the range bounce: the resting pulse resumes.
 */
class RangeBounceEndListener extends MarkerAnimatorListener {

    RangeBounceEndListener(BabyMarker target) {
        super(target);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        resumePulse();
    }
}
