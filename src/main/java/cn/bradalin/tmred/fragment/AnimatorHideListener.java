/*
 * Sets a text view to GONE when the animation it listens to stops, handling both a normal end and
 * a cancel, so the view ends up hidden either way.
 */
package cn.bradalin.tmred.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

class AnimatorHideListener extends AnimatorListenerAdapter {
    private final TextView view;
    private final NewsTabContentFragment fragment;

    AnimatorHideListener(NewsTabContentFragment fragment, TextView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // GONE also removes the view from layout, so it takes no space, unlike INVISIBLE.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        view.setVisibility(View.GONE);
    }
}
