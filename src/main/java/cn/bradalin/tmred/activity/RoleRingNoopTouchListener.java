/*
 * Touch listener for PhoneRoleRingActivity that reads nothing and consumes nothing, so the view
 * behaves as if it had no touch listener.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class RoleRingNoopTouchListener implements View.OnTouchListener {
    final PhoneRoleRingActivity activity;

    RoleRingNoopTouchListener(PhoneRoleRingActivity activity) {
        this.activity = activity;
    }

    /**
     * The lint suppression covers an onTouch override that never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's normal touch and click
        // handling still runs.
        return false;
    }
}
