/*
 * Click handler that cancels the dialog passed in at construction, so any cancel listener on that
 * dialog runs before it is dismissed.
 */
package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogCancelListener implements View.OnClickListener {
        private final PhoneFragment fragment;
        private final AlertDialog showDialog;

        DismissDialogCancelListener(PhoneFragment fragment, AlertDialog showDialog) {
            this.fragment = fragment;
            this.showDialog = showDialog;
        }

        @Override
        public void onClick(View v) {
            this.showDialog.cancel();
        }
    }
