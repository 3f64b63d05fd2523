// Stand-in for com.chanven.lib.cptr.PtrFrameLayout of the pull-to-refresh library (not served), a
// small working replacement: a layout around one content view; pulling the content down by more
// than PULL_DISTANCE_DP while the handler allows it (or autoRefresh(true)) starts the handler's
// refresh, until finishRefresh.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {

    public static final int PULL_DISTANCE_DP = 60;

    private PtrHandler ptrHandler;
    private boolean refreshing;
    private float downY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    /** Starts the refresh at once, as a pull would. */
    public void autoRefresh(boolean atOnce) {
        // atOnce is ignored and no header is shown, unlike the library, which scrolls its header
        // into view before refreshing.
        beginRefresh();
    }

    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    private void beginRefresh() {
        if (refreshing || ptrHandler == null) {
            return;
        }
        refreshing = true;
        ptrHandler.onRefreshBegin(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && ptrHandler != null) {
            float pulled = event.getY() - downY;
            float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
            if (pulled > distance && ptrHandler.checkCanDoRefresh(this, getContentView(), null)) {
                beginRefresh();
                return true;
            }
        }
        return false;
    }
}
