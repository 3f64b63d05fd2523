// Stand-in for com.tencent.ilivesdk.view.AVVideoView of Tencent iLive (never on a registry): one
// video window of a call. The stand-in renders no video: the window shows a solid colour and keeps
// its settings; a tap goes to the gesture listener.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class AVVideoView extends View {

    public enum ILiveRenderMode {
        SCALE_TO_FIT,
        BLACK_TO_FILL
    }

    public interface RecvFirstFrameListener {
        void onFirstFrameRecved(int width, int height, int angle, String identifier);
    }

    private RecvFirstFrameListener recvFirstFrameListener;
    private GestureDetector gestureDetector;
    private boolean dragable = true;
    private boolean rotate = true;
    private ILiveRenderMode renderMode = ILiveRenderMode.SCALE_TO_FIT;
    private String identifier;

    public AVVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setRecvFirstFrameListener(RecvFirstFrameListener listener) {
        recvFirstFrameListener = listener;
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    public boolean isDragable() {
        return dragable;
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureDetector = new GestureDetector(getContext(), listener);
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void setDiffDirectionRenderMode(ILiveRenderMode mode) {
        renderMode = mode;
    }

    public ILiveRenderMode getDiffDirectionRenderMode() {
        return renderMode;
    }

    public String getIdentifier() {
        return identifier;
    }

    /** Shows the given member's video here and tells the listener its first frame came. */
    public void showMember(String memberId, int width, int height) {
        // The angle handed to the listener is always 0 in this stub, whereas iLive reports the
        // rotation of the frame it received.
        identifier = memberId;
        if (recvFirstFrameListener != null && memberId != null) {
            recvFirstFrameListener.onFirstFrameRecved(width, height, 0, memberId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
