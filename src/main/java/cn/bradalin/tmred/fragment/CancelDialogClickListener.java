/*
 * Click handler that cancels the dialog it was built with, which runs any cancel listener set on
 * that dialog and then dismisses it.
 */
package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
        private final PhoneFragment fragment;
        private final AlertDialog showDialog;

        CancelDialogClickListener(PhoneFragment fragment, AlertDialog showDialog) {
            this.fragment = fragment;
            this.showDialog = showDialog;
        }

        @Override
        public void onClick(View v) {
            showDialog.cancel();
        }
    }
