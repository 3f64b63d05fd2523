/*
 * Detects the soft keyboard on each global layout by comparing the root view's height with
 * rootLayout's height. When the gap exceeds FeedItemDetailActivity.changeHeight, it treats the
 * keyboard as shown, scrolls the marked reply row into view and shows the input. Otherwise it
 * clears the input and may restore the scroll. replyHeaderPosition is reset to -1 after use, so
 * each mark scrolls only once.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import cn.bradalin.tmred.utils.LogUtils;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FeedItemDetailActivity activity;

    KeyboardVisibilityListener(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = this.activity.rootLayout.getRootView().getHeight() - this.activity.rootLayout.getHeight();

        Rect r = new Rect();
        this.activity.rootLayout.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();

        if (heightDiff > FeedItemDetailActivity.changeHeight) {
            // y is the room left above the row; e.g. visible height 1200, background 300, bottom
            // bar 100 and replyIndex 150 give y = 650.
            int y = visibleHeight - this.activity.backgroundImage.getHeight() - this.activity.bottomLayout.getHeight() - this.activity.replyIndex;
            LogUtils.debug(FeedItemDetailActivity.TAG, "[initView] onGlobalLayout mSelectionPosition===" + this.activity.replyHeaderPosition + ", y==" + y +
                    "\n visibleHeight==" + visibleHeight + "\n iv_bg.getheight==" + this.activity.backgroundImage.getHeight() + "\n rl_bottom.getheight==" +
                    this.activity.bottomLayout.getHeight() + "\n offset====" + this.activity.replyIndex);
            // Positions of 0 or -1 skip the scroll.
            if (this.activity.replyHeaderPosition > 0) {

                this.activity.listView.setSelectionFromTop(this.activity.replyHeaderPosition, y);
                this.activity.replyHeaderPosition = -1;
            }
            this.activity.showInput();
        } else {
            this.activity.clearInput();
            if (!this.activity.inputMode && this.activity.replyHeaderPosition > 0) {
                // Here the following row is placed at the visible height minus the background and
                // bottom bar, with no replyIndex offset.
                this.activity.listView.setSelectionFromTop(this.activity.replyHeaderPosition + 1, visibleHeight - this.activity.backgroundImage.getHeight() - this.activity.bottomLayout.getHeight());
                this.activity.replyHeaderPosition = -1;
            }
        }
    }
}
