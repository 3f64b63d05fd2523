/*
 * The constructor fixes which way the chain goes on: with bounce set, the animation's end starts
 * bounceSet; otherwise resumePulse restarts the pulse, for online markers only.
 */
package cn.bradalin.tmred.location;

import android.animation.Animator;

/**
 * After the circle grew to the new range: bounces when asked, else resumes the pulse.
 */
class ScaleEndListener extends MarkerAnimatorListener {
    final boolean bounce;

    ScaleEndListener(BabyMarker target, boolean bounce) {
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
