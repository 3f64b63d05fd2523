/*
 * Click handler for a logout confirmation dialog. It keeps the settings activity and the dialog it
 * belongs to, and on a tap it asks the activity to sign out and then dismisses that dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class SetLogoutClickListener implements View.OnClickListener {
    /**
     * Receives the sign-out calls. This is the same activity that created the dialog.
     */
    final SetActivity activity;
    /**
     * Dismissed only after both activity calls return.
     */
    final AlertDialog dialog;

    SetLogoutClickListener(SetActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Runs logOut, then performLogout, then closes the dialog.
     */
    public void onClick(View view) {
        this.activity.logOut();
        this.activity.performLogout();
        this.dialog.dismiss();
    }
}
