/*
 * On every global layout, compares the root view height with layoutBg's height. When the gap
 * exceeds SocialFragment.changeHeight, it scrolls a pending target row into place and hides the
 * home bar; otherwise it restores the bar.
 */
package cn.bradalin.tmred.fragment;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class SocialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SocialFragment fragment;

    SocialLayoutListener(SocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = fragment.layoutBg.getRootView().getHeight() - fragment.layoutBg.getHeight();
        if (heightDiff > SocialFragment.changeHeight) {
            Rect r = new Rect();
            fragment.layoutBg.getWindowVisibleDisplayFrame(r);
            int height = r.height();
            // The offset is the visible frame height minus the layoutUp height, publishHeight and
            // targetFlag: 1100 - 120 - 150 - 30 = 800. Resetting to -1 makes the scroll happen
            // once, and position 0 is never scrolled.
            if (fragment.targetPosition > 0) {
                fragment.listView.setSelectionFromTop(fragment.targetPosition, height - fragment.layoutUp.getHeight() - SocialFragment.publishHeight - fragment.targetFlag);
                fragment.targetPosition = -1;
            }
            fragment.hideHomeBar();
        } else {
            fragment.restoreHomeBar();
        }
    }
}
