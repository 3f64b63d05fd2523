/*
 * Wheel listener on the control fragment that sets the selected text to size 26 and its direct
 * neighbours to 21. The view's tag, parsed as an int, serves as the child index of the selected
 * item.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import cn.bradalin.tmred.views.WheelTextView;
import cn.bradalin.tmred.widget.TosAdapterView;

class WheelSelectionListener implements TosAdapterView.OnItemSelectListener {
    final TimoControlFragment fragment;

    WheelSelectionListener(TimoControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        ((WheelTextView) view).setTextSize(26);
        int selectedTag = Integer.parseInt(view.getTag().toString());
        // The bounds checks skip a missing neighbour at either end; for example, tag 0 only
        // shrinks child 1.
        if (selectedTag < parent.getChildCount() - 1) {
            ((WheelTextView) parent.getChildAt(selectedTag + 1)).setTextSize(21);
        }
        if (selectedTag > 0) {
            ((WheelTextView) parent.getChildAt(selectedTag - 1)).setTextSize(21);
        }
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {
    }
}
