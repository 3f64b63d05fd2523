/*
 * Cancels the dialog it was built with when the bound view, the dialog's cancel button, is
 * clicked.
 */
package cn.bradalin.tmred.dataManager;

import android.app.AlertDialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
  final AlertDialog dialog;

  DialogCancelListener(AlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.cancel();
  }
}
