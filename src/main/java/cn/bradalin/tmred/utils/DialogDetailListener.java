/*
 * Built with the activity that shows the dialog. A click dismisses the dialog and starts
 * HowDownAppActivity, passing ApiUrls.webAwakenIndexUrl under the extra "url".
 */
package cn.bradalin.tmred.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.HowDownAppActivity;
import cn.bradalin.tmred.api.ApiUrls;

/**
 * "Learn more" on an information dialog: closes it and opens the watch introduction page.
 */
final class DialogDetailListener implements View.OnClickListener {
    final Activity activity;
    final AlertDialog dialog;

    DialogDetailListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is gone before the new screen starts.
        dialog.dismiss();
        Intent intent = new Intent(activity, HowDownAppActivity.class);
        intent.putExtra("url", ApiUrls.webAwakenIndexUrl);
        activity.startActivity(intent);
    }
}
