/*
 * Shows guide 31 on a view once that view has been laid out, then unregisters itself so later
 * layout passes do not show it again.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.view.ViewTreeObserver;

class ViewLaidOutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final EverydayStoryActivity activity;
    final View view;

    ViewLaidOutListener(EverydayStoryActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void onGlobalLayout() {
        activity.showGuide(31, this.view);
        this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
