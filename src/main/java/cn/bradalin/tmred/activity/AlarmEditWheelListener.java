/*
 * Handles a wheel selection in the alarm editor: it enlarges the chosen item's text, shrinks its
 * immediate neighbours and then asks the activity to recompute the selected time.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.views.WheelTextView;
import cn.bradalin.tmred.widget.TosAdapterView;

class AlarmEditWheelListener implements TosAdapterView.ItemSelectedListener {
    final AlarmEditActivity activity;

    AlarmEditWheelListener(AlarmEditActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        WheelTextView t = (WheelTextView) view;
        t.setTextSize(31);
        // The view's tag must hold its child index as a decimal string, or parsing throws.
        // Example: tag 0 enlarges child 0 and shrinks only child 1, since there is no child -1.
        int p = Integer.parseInt(t.getTag().toString());
        if (p < parent.getChildCount() - 1) {
            View next = parent.getChildAt(p + 1);
            ((WheelTextView) next).setTextSize(26);
        }
        if (p > 0) {
            View next = parent.getChildAt(p - 1);
            ((WheelTextView) next).setTextSize(26);
        }
        activity.updateSelectedTime();
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {
    }
}
