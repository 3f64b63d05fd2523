/*
 * Click listener that closes the AlertDialog passed in; Navigator attaches it to a dialog's cancel
 * button.
 */
package cn.bradalin.tmred.utils;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissListener
   implements android.view.View.OnClickListener
{

   DialogDismissListener(AlertDialog alertdialog)
   {
      dialog = alertdialog;
   }
   public void onClick(View view)
   {
      dialog.dismiss();
   }

final AlertDialog dialog;
}
