/*
 * TextWatcher for the contact name field that hides errorText on each edit and keeps the clear
 * button and the save state in step with the text. canSave and the save button's enabled state are
 * always set together, so the two agree.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.bradalin.tmred.utils.Utils;

class ContactNameWatcher implements TextWatcher {
    final PhoneT2AddorEditContactActivity activity;

    ContactNameWatcher(PhoneT2AddorEditContactActivity activity) {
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
        if (s != null && s.length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
            // When there is text, saving stays disabled if an existing contact's role_name is
            // blank. It is enabled when contact is null or role_name is set.
            if (activity.contact != null && Utils.isBlank(activity.contact.role_name)) {
                activity.canSave = false;
                activity.saveButton.setEnabled(false);
            } else {
                activity.canSave = true;
                activity.saveButton.setEnabled(true);
            }
            if (!activity.pickedFromContacts) {
                activity.pickedFromContacts = false;
            }
        } else {
            activity.clearButton.setVisibility(View.GONE);
            activity.saveButton.setEnabled(false);
            activity.canSave = false;
        }
    }
}
