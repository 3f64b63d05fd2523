package cn.bradalin.tmred.views;

import android.view.MotionEvent;

/**
 * A touch event seen through its first pointer. {@link #wrap(MotionEvent)} hands out the
 * {@link IndexedMotionPointer} form, which also reads the other pointers by index.
 */
public class MultiTouchSnapshot {
    protected final MotionEvent event;

    protected MultiTouchSnapshot(MotionEvent event) {
        this.event = event;
    }

    public static MultiTouchSnapshot wrap(MotionEvent event) {
        return new IndexedMotionPointer(event);
    }

    public int getAction() {
        return event.getAction();
    }

    public float getEventX() {
        return event.getX();
    }

    public float getEventY() {
        return event.getY();
    }

    /** Without pointer indexes every index reads the first pointer. */
    public float getX(int index) {
        return event.getX();
    }

    public float getY(int index) {
        return event.getY();
    }
}
