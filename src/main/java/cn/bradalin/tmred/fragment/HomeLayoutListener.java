/*
 * One-shot layout listener. After the first global layout it hands uploadButton and inviteText to
 * HomeActivity.setTabFlag with tab 2, then unregisters itself so later layouts do not repeat the
 * call.
 */
package cn.bradalin.tmred.fragment;

import android.view.ViewTreeObserver;

import cn.bradalin.tmred.activity.HomeActivity;

class HomeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SocialFragment fragment;

    HomeLayoutListener(SocialFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The host activity must be a HomeActivity or the cast throws.
     */
    @Override
    public void onGlobalLayout() {
        ((HomeActivity) fragment.getActivity()).setTabFlag(2, fragment.uploadButton, fragment.inviteText);
        fragment.uploadButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
