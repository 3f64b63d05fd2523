/*
 * When the watched animation ends, it starts pulseSet right away, without the online check that
 * resumePulse makes.
 */
package cn.bradalin.tmred.location;

import android.animation.Animator;

/**
 * The running pulse ended: the pushed position's change plays now.
 */
class TrendMainListener extends MarkerAnimatorListener {

    TrendMainListener(BabyMarker target) {
        super(target);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        target.pulseSet.start();
    }
}
