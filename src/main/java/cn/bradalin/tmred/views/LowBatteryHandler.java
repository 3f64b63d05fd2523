/*
 * Updates a LowBatteryView from messages: what 1 and 2 show the view with tips[0] and tips[1],
 * what 0 shows tips[2] only while the view's visible flag is set, and any other code does nothing.
 */
package cn.bradalin.tmred.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.bradalin.tmred.R;

class LowBatteryHandler extends Handler {
    final LowBatteryView view;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so it must be
     * built on a thread that has one, and messages are handled there.
     */
    LowBatteryHandler(LowBatteryView lowbatteryview) {
        view = lowbatteryview;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Code 0 keeps the view on screen only while visible is set; otherwise the view
                // is made INVISIBLE, so it keeps its space.
                if (view.visible) {
                    view.setVisibility(View.VISIBLE);
                    view.tipText.setBackgroundResource(R.drawable.low_battery_notity);
                    view.tipText.setText(view.tips[2]);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
                break;
            // Each shown state uses the same background and differs only in its text, so tips
            // needs at least three entries.
            case 1:
                view.setVisibility(View.VISIBLE);
                view.tipText.setBackgroundResource(R.drawable.low_battery_notity);
                view.tipText.setText(view.tips[0]);
                break;
            case 2:
                view.setVisibility(View.VISIBLE);
                view.tipText.setBackgroundResource(R.drawable.low_battery_notity);
                view.tipText.setText(view.tips[1]);
                break;
            default:
                break;
        }
    }
}
