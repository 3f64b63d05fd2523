/*
 * Watches an input on PhoneAddM1ContactsActivity. It hides titleView on every edit and keeps the
 * clear icon, saveButton and canSave flag in step with the text.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.bradalin.tmred.utils.Utils;

class PhoneAddM1ContactsTextWatcher implements TextWatcher {
    final PhoneAddM1ContactsActivity activity;

    PhoneAddM1ContactsTextWatcher(PhoneAddM1ContactsActivity activity) {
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
        activity.titleView.setVisibility(View.INVISIBLE);
        // Empty or null text hides the clear icon and disables saving, whatever role_name is.
        if (s == null || s.length() <= 0) {
            activity.clearIcon.setVisibility(View.GONE);
            activity.saveButton.setEnabled(false);
            activity.canSave = false;
            return;
        }
        activity.clearIcon.setVisibility(View.VISIBLE);
        // When text is present, saving also needs a non-blank role_name, and a null contact skips
        // that check and enables saving. For example, text present with a blank role_name keeps
        // save off.
        if (activity.contact != null && Utils.isBlank(activity.contact.role_name)) {
            activity.canSave = false;
            activity.saveButton.setEnabled(false);
        } else {
            activity.canSave = true;
            activity.saveButton.setEnabled(true);
        }
        if (!activity.pendingSave)
            activity.pendingSave = false;

    }
}
