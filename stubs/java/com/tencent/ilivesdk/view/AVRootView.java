// Stand-in for com.tencent.ilivesdk.view.AVRootView of Tencent iLive (never on a registry): the
// video area of a call with MAX_VIEW windows, window 0 filling the area and the others small,
// stacked from the top on the side the gravity names, with the set size and margins. The windows
// exist from the start; the sub-view listener is told on the main thread once it is set.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {

    public static final int MAX_VIEW = 10;
    public static final int LAYOUT_GRAVITY_LEFT = 0;
    public static final int LAYOUT_GRAVITY_TOP = 1;
    public static final int LAYOUT_GRAVITY_RIGHT = 2;

    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private final AVVideoView[] views = new AVVideoView[MAX_VIEW];
    private int gravity = LAYOUT_GRAVITY_RIGHT;
    private int subWidth;
    private int subHeight;
    private int subMarginX;
    private int subMarginY;
    private boolean autoOrientation = true;

    public AVRootView(Context context) {
        this(context, null);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        subWidth = (int) (90 * context.getResources().getDisplayMetrics().density);
        subHeight = subWidth;
        for (int i = 0; i < MAX_VIEW; i++) {
            views[i] = new AVVideoView(context);
            addView(views[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        placeSubViews();
    }

    private void placeSubViews() {
        for (int i = 1; i < MAX_VIEW; i++) {
            LayoutParams params = new LayoutParams(subWidth, subHeight);
            params.gravity = gravity == LAYOUT_GRAVITY_LEFT ? android.view.Gravity.LEFT | android.view.Gravity.TOP
                    : android.view.Gravity.RIGHT | android.view.Gravity.TOP;
            params.leftMargin = subMarginX;
            params.rightMargin = subMarginX;
            params.topMargin = subMarginY + (i - 1) * (subHeight + subMarginY);
            views[i].setLayoutParams(params);
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        placeSubViews();
    }

    public void setSubWidth(int width) {
        subWidth = width;
        placeSubViews();
    }

    public void setSubHeight(int height) {
        subHeight = height;
        placeSubViews();
    }

    public void setSubMarginX(int margin) {
        subMarginX = margin;
        placeSubViews();
    }

    public void setSubMarginY(int margin) {
        subMarginY = margin;
        placeSubViews();
    }

    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }

    public void setSubCreatedListener(final onSubViewCreatedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSubViewCreated();
            }
        });
    }

    public AVVideoView getViewByIndex(int index) {
        return index >= 0 && index < MAX_VIEW ? views[index] : null;
    }

    /** Swaps what two windows show (their member and settings stay with the window places). */
    public void swapVideoView(int first, int second) {
        AVVideoView a = views[first];
        AVVideoView b = views[second];
        String aMember = a.getIdentifier();
        a.showMember(b.getIdentifier(), a.getWidth(), a.getHeight());
        b.showMember(aMember, b.getWidth(), b.getHeight());
    }

    /** Shows a member's video in the first free window (window 0 first). */
    public void renderUserView(String id) {
        for (AVVideoView view : views) {
            if (view.getIdentifier() == null || view.getIdentifier().equals(id)) {
                view.showMember(id, view.getWidth(), view.getHeight());
                return;
            }
        }
    }

    /**
     * type and bRemove are ignored here, and the window is only emptied; in iLive they name the
     * video source and whether the window is removed.
     */
    public void closeUserView(String id, int type, boolean bRemove) {
        for (AVVideoView view : views) {
            if (id != null && id.equals(view.getIdentifier())) {
                view.showMember(null, 0, 0);
            }
        }
    }
}
