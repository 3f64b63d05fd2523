/*
 * TextWatcher that shows a clear icon only while its input holds text, and hides the activity's
 * titleView on every edit.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

class PhoneAddM1ContactsClearWatcher implements TextWatcher {
    final PhoneAddM1ContactsActivity activity;
    final ImageView clearButton;

    PhoneAddM1ContactsClearWatcher(PhoneAddM1ContactsActivity activity, ImageView clearButton) {
        this.activity = activity;
        this.clearButton = clearButton;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // titleView is hidden on any change, including clearing the field, before the emptiness
        // check runs.
        activity.titleView.setVisibility(View.INVISIBLE);
        // Null counts as empty, so the icon is set to GONE and takes no layout space.
        if (s == null || s.length() <= 0) {
            clearButton.setVisibility(View.GONE);
            return;
        }
        clearButton.setVisibility(View.VISIBLE);
    }
}
