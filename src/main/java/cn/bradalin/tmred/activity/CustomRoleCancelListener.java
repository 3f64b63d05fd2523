/*
 * Closes the dialog when its cancel button is tapped. It calls cancel() rather than dismiss(), and
 * the activity it is handed plays no part in this.
 */
package cn.bradalin.tmred.activity;

import android.app.Dialog;
import android.view.View;

class CustomRoleCancelListener implements View.OnClickListener {

    final RelationShipActivity activity;
    final Dialog dialog;

    CustomRoleCancelListener(RelationShipActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // cancel() rather than dismiss(), so any cancel listener on the dialog also fires.
        this.dialog.cancel();
    }
}
