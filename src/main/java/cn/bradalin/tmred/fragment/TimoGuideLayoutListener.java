package cn.bradalin.tmred.fragment;

import android.view.ViewTreeObserver;

import cn.bradalin.tmred.activity.HomeActivity;

/**
 * Runs once after the first layout so the tab flag is set against views that are already measured.
 */
class TimoGuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TimoFragment fragment;

    TimoGuideLayoutListener(TimoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        ((HomeActivity) fragment.getActivity()).setTabFlag(
                11, fragment.moreButton, fragment.roundAnchor);
        // Removing itself prevents it from running again on every later layout pass.
        fragment.viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
