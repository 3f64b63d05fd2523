/*
 * Toggles a filter switch in the family manager screen between two states. It flips the shared
 * flag, writes the matching filter value into valueIds[0] and restyles the label and icon.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;

class FilterToggleListener implements View.OnClickListener {
    final FamilyManagerActivity activity;
    /**
     * One-element arrays act as mutable holders shared with other listeners, so a change made here
     * is seen where the same array is read later.
     */
    final boolean[] checkedState;
    final String[] valueIds;
    final TextView label;
    final ImageView icon;

    FilterToggleListener(FamilyManagerActivity activity, boolean[] checkedState, String[] valueIds, TextView label, ImageView icon) {
        this.activity = activity;
        this.checkedState = checkedState;
        this.valueIds = valueIds;
        this.label = label;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        checkedState[0] = !checkedState[0];
        if (checkedState[0]) {
            // Checked: value "1,2", dark text and the "on" icon.
            valueIds[0] = "1,2";
            label.setTextColor(Color.parseColor("#333333"));
            icon.setImageResource(R.drawable.on);
            return;
        }
        // Unchecked: value "2", grey text and the "off" icon.
        valueIds[0] = "2";
        label.setTextColor(Color.parseColor("#999999"));
        icon.setImageResource(R.drawable.off);
    }
}
