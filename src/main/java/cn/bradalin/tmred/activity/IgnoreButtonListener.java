/*
 * Click handler for a row's ignore button that ignores the application at once, with no dialog. It
 * marks the row with the "already ignored" image, then asks the activity to refresh that row
 * later.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.bradalin.tmred.R;

class IgnoreButtonListener implements View.OnClickListener {
    final FamilyManagerActivity activity;
    final ImageView icon;
    final Button acceptButton;
    final Button rejectButton;
    final Button ignoreButton;
    final int position;
    final View itemView;

    IgnoreButtonListener(FamilyManagerActivity activity, ImageView icon, Button acceptButton, Button rejectButton, Button ignoreButton, int position, View itemView) {
        this.activity = activity;
        this.icon = icon;
        this.acceptButton = acceptButton;
        this.rejectButton = rejectButton;
        this.ignoreButton = ignoreButton;
        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        // The application id comes from displayedRequests at this position, so that index must
        // still be valid when the button is pressed.
        activity.markApplyHandled(icon, acceptButton, rejectButton, ignoreButton, activity.displayedRequests.get(position).getApplybind_id(), R.drawable.btn_already_ignore);
        activity.refreshLater(position, itemView);
    }
}
