/*
 * Keeps the marker a chain step acts on and supplies empty start, repeat and cancel handlers, so
 * each subclass writes only onAnimationEnd.
 */
package cn.bradalin.tmred.location;

import android.animation.Animator;

/**
 * Base of the listeners that chain a marker's accuracy-circle animations; only the end of an
 * animation matters to them.
 */
abstract class MarkerAnimatorListener implements Animator.AnimatorListener {
    final BabyMarker target;

    MarkerAnimatorListener(BabyMarker target) {
        this.target = target;
    }

    /** An online marker goes back to its resting pulse once a change has played. */
    final void resumePulse() {
        // Offline markers keep whatever state the last animation left.
        if (target.position.isOnline) {
            target.playScaleAnimation(0.75f, 1, -1);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Left empty; Android's Animator follows a cancel with onAnimationEnd, so a cancelled step
     * still moves its chain on.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
