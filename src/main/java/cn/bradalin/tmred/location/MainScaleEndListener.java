/*
 * When the watched animation ends, it starts the marker's pulseSet directly, with no online check,
 * unlike resumePulse.
 */
package cn.bradalin.tmred.location;

import android.animation.Animator;

/**
 * The running pulse ended: the range change it was holding back plays now.
 */
class MainScaleEndListener extends MarkerAnimatorListener {

    MainScaleEndListener(BabyMarker target) {
        super(target);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        target.pulseSet.start();
    }
}
