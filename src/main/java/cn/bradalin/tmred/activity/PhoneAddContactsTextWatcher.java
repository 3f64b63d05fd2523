/*
 * Watches an input on PhoneAddContactsActivity and keeps the clear icon, error text, saveButton
 * and canSave flag in step with its text.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.bradalin.tmred.utils.Utils;

class PhoneAddContactsTextWatcher implements TextWatcher {
    final PhoneAddContactsActivity activity;

    PhoneAddContactsTextWatcher(PhoneAddContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.errorText.setVisibility(View.INVISIBLE);
        // An empty or null field disables saving outright, whatever the contact's role name is.
        if (s == null || s.length() <= 0) {
            activity.clearIcon.setVisibility(View.GONE);
            activity.saveButton.setEnabled(false);
            activity.canSave = false;
            return;
        }
        activity.clearIcon.setVisibility(View.VISIBLE);
        // When text is present, saving also needs a non-blank role_name; if contact is null, the
        // text alone enables saving. For example, text present with a blank role_name keeps save
        // off. canSave and the button change together in every branch, so the flag always matches
        // what the user sees.
        if (activity.contact != null && Utils.isBlank(activity.contact.role_name)) {
            activity.canSave = false;
            activity.saveButton.setEnabled(false);
        } else {
            activity.canSave = true;
            activity.saveButton.setEnabled(true);
        }
        if (!activity.numberPicked)
            activity.numberPicked = false;

    }
}
