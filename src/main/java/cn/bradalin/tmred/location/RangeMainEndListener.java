package cn.bradalin.tmred.location;

import android.animation.Animator;

/**
 * The running pulse ended: the pending range change plays now.
 */
class RangeMainEndListener extends MarkerAnimatorListener {

    RangeMainEndListener(BabyMarker target) {
        super(target);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        target.pulseSet.start();
    }
}
