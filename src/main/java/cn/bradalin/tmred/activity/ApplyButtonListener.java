/*
 * Click handler for the accept button of one pending application row, which sends the agree
 * request only when the network is up. Otherwise it shows a network-error toast.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bradalin.tmred.utils.NetworkUtils;

class ApplyButtonListener implements View.OnClickListener {
    final FamilyManagerActivity activity;
    final ImageView icon;
    final Button acceptButton;
    final Button rejectButton;
    final Button ignoreButton;
    final int position;
    final View itemView;
    /**
     * Shared one-element array; onClick reads valueIds[0] at click time, so a later write such as
     * FilterToggleListener's is picked up.
     */
    final String[] valueIds;

    ApplyButtonListener(FamilyManagerActivity activity, ImageView icon, Button acceptButton, Button rejectButton, Button ignoreButton, int position, View itemView, String[] valueIds) {
        this.activity = activity;
        this.icon = icon;
        this.acceptButton = acceptButton;
        this.rejectButton = rejectButton;
        this.ignoreButton = ignoreButton;
        this.position = position;
        this.itemView = itemView;
        this.valueIds = valueIds;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable()) {
            // Passes the application id looked up by position, plus the current filter value, to
            // the activity, which builds the request.
            activity.agreeApplyRequest(icon, acceptButton, rejectButton, ignoreButton, activity.displayedRequests.get(position).getApplybind_id(), position, itemView, valueIds[0]);
        } else {
            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }
}
