/*
 * Checks the rename dialog's text and, if it is acceptable, asks the ring screen to rename the
 * ring on the server and closes the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.TextViewWithClean;

class AlarmRenameClickListener implements View.OnClickListener {
    final AlarmRingActivity activity;
    final TextViewWithClean input;
    final long ringId;
    final AlertDialog dialog;
    final TextView errorHint;

    AlarmRenameClickListener(AlarmRingActivity activity, TextViewWithClean input, long ringId,
                             AlertDialog dialog, TextView errorHint) {
        this.activity = activity;
        this.input = input;
        this.ringId = ringId;
        this.dialog = dialog;
        this.errorHint = errorHint;
    }

    @Override
    public void onClick(View v) {
        String name = input.getEditText().getEditableText().toString();
        // A blank name or one over 30 characters (31, say) shows the error hint and returns with
        // the dialog still open, so the user can correct it.
        if (Utils.isBlank(name) || name.length() > 30) {
            errorHint.setVisibility(View.VISIBLE);
            return;
        }
        activity.renameRingOnServer(ringId, name);
        dialog.cancel();
    }
}
