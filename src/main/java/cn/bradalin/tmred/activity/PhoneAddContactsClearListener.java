/*
 * Clears one input on PhoneAddContactsActivity and hides that input's clear icon.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

class PhoneAddContactsClearListener implements View.OnClickListener {
    final PhoneAddContactsActivity activity;
    final EditText input;
    final ImageView clearButton;

    PhoneAddContactsClearListener(PhoneAddContactsActivity activity, EditText input, ImageView clearButton) {
        this.activity = activity;
        this.input = input;
        this.clearButton = clearButton;
    }

    @Override
    public void onClick(View v) {
        // Setting the text to empty also fires any TextWatcher attached to the input, such as
        // PhoneAddContactsClearWatcher, before the icon is hidden here.
        input.setText("");
        clearButton.setVisibility(View.GONE);
    }
}
