/*
 * Links two steps of a marker's animation chain: the end of the watched animation starts
 * secondaryBounceSet, with no online check.
 */
package cn.bradalin.tmred.location;

import android.animation.Animator;

/**
 * After the circle moved to the pushed range: the second bounce plays.
 */
class InitialListener extends MarkerAnimatorListener {

    InitialListener(BabyMarker target) {
        super(target);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        target.secondaryBounceSet.start();
    }
}
