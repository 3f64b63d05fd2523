/*
 * Reads pointer coordinates by index straight from the wrapped MotionEvent, overriding
 * MultiTouchSnapshot's getX and getY.
 */
package cn.bradalin.tmred.views;

import android.view.MotionEvent;

public class IndexedMotionPointer extends MultiTouchSnapshot {
    protected IndexedMotionPointer(MotionEvent event) {
        super(event);
    }

    @Override
    public float getX(int index) {
        return event.getX(index);
    }

    @Override
    public float getY(int index) {
        return event.getY(index);
    }

}
