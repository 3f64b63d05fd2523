/*
 * Chain step whose animation's end always starts the marker's bounceSet, whether the marker is
 * online or not.
 */
package cn.bradalin.tmred.location;

import android.animation.Animator;

/**
 * After a pushed position grew the circle: it bounces.
 */
class TrendStartListener extends MarkerAnimatorListener {

    TrendStartListener(BabyMarker target) {
        super(target);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        target.bounceSet.start();
    }
}
