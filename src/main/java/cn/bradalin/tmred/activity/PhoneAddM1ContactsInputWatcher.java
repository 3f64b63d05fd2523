/*
 * Copies the trimmed input into the activity's contact.role_name. Saving is enabled only when both
 * role_name and contact.phone are non-blank.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.bradalin.tmred.utils.Utils;

class PhoneAddM1ContactsInputWatcher implements TextWatcher {
    final PhoneAddM1ContactsActivity activity;

    PhoneAddM1ContactsInputWatcher(PhoneAddM1ContactsActivity activity) {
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
        // A null Editable leaves the previous role_name in place, so the checks below run on the
        // old value.
        if (s != null) {
            activity.contact.role_name = s.toString().trim();

        }
        // Example: role_name "Mom" with a blank phone disables save, while both set enables it.
        // canSave and saveButton change together in each branch.
        if (Utils.isBlank(activity.contact.role_name)) {
            activity.canSave = false;
            activity.saveButton.setEnabled(false);
        } else if (Utils.isBlank(activity.contact.phone)) {
            activity.canSave = false;
            activity.saveButton.setEnabled(false);
        } else {
            activity.canSave = true;
            activity.saveButton.setEnabled(true);
        }

    }
}
