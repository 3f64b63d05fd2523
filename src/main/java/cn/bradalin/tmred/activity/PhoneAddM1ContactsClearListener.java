/*
 * Clears one input on PhoneAddM1ContactsActivity and hides that input's clear icon.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

class PhoneAddM1ContactsClearListener implements View.OnClickListener {
    final PhoneAddM1ContactsActivity activity;
    final EditText input;
    final ImageView clearButton;

    PhoneAddM1ContactsClearListener(PhoneAddM1ContactsActivity activity, EditText input, ImageView clearButton) {
        this.activity = activity;
        this.input = input;
        this.clearButton = clearButton;
    }

    @Override
    public void onClick(View v) {
        // Emptying the text also notifies any TextWatcher on the input, so watchers such as
        // PhoneAddM1ContactsClearWatcher run before the icon is hidden here.
        input.setText("");
        clearButton.setVisibility(View.GONE);
    }
}
