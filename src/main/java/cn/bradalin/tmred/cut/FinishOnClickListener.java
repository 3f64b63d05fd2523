/*
 * Dialog button handler that closes the given VideoCutActivity, whichever button was pressed.
 */
package cn.bradalin.tmred.cut;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    final VideoCutActivity activity;

    FinishOnClickListener(VideoCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
