/*
 * Opens the soft keyboard for the rename field as soon as its dialog appears.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import cn.bradalin.tmred.views.TextViewWithClean;

class InputShowListener implements DialogInterface.OnShowListener {
    final AlarmRingActivity activity;
    final TextViewWithClean input;

    InputShowListener(AlarmRingActivity activity, TextViewWithClean input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        //弹出软键盘;
        InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Waiting for onShow means the edit text already sits in a visible window; SHOW_IMPLICIT
        // marks the request as not directly asked for by the user.
        imm.showSoftInput(input.getEditText(), InputMethodManager.SHOW_IMPLICIT);
    }
}
