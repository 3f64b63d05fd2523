/*
 * When the dialog becomes visible, asks the system input method service to show the soft keyboard
 * for the given EditText.
 */
package cn.bradalin.tmred.activity;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowSoftInputListener implements DialogInterface.OnShowListener {

    final RelationShipActivity activity;
    final EditText text;

    ShowSoftInputListener(RelationShipActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    /**
     * Waiting for onShow means the EditText is already on screen when the keyboard is requested.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        ((InputMethodManager) this.activity.getSystemService("input_method")).showSoftInput(this.text, 1);
    }
}
