/*
 * Confirm callback for the ignore dialog, with the same effect as IgnoreButtonListener once the
 * user confirms. It marks the row as ignored, then asks the activity to refresh it later.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dialog.DialogUtils;

class IgnoreConfirmListener implements DialogUtils.ConfirmCallback {
    final FamilyManagerActivity activity;
    final ImageView icon;
    final Button acceptButton;
    final Button rejectButton;
    final Button ignoreButton;
    final int position;
    final View itemView;

    IgnoreConfirmListener(FamilyManagerActivity activity, ImageView icon, Button acceptButton, Button rejectButton, Button ignoreButton, int position, View itemView) {
        this.activity = activity;
        this.icon = icon;
        this.acceptButton = acceptButton;
        this.rejectButton = rejectButton;
        this.ignoreButton = ignoreButton;
        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public void onConfirm() {
        // Uses the position captured when the dialog was built; the list must not have shifted
        // before confirmation.
        activity.markApplyHandled(icon, acceptButton, rejectButton, ignoreButton, activity.displayedRequests.get(position).getApplybind_id(), R.drawable.btn_already_ignore);
        activity.refreshLater(position, itemView);
    }

    /**
     * Cancelling leaves the row's buttons untouched.
     */
    @Override
    public void onCancel() {
    }
}
