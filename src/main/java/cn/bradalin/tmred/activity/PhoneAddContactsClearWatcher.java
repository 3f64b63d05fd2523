/*
 * TextWatcher that shows a clear icon only while its input holds text. It also hides the
 * activity's error text on every edit.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

class PhoneAddContactsClearWatcher implements TextWatcher {
    final PhoneAddContactsActivity activity;
    final ImageView clearButton;

    PhoneAddContactsClearWatcher(PhoneAddContactsActivity activity, ImageView clearButton) {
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
        // Any edit, including clearing the field, hides the error message, so a stale validation
        // error disappears as soon as the user types.
        activity.errorText.setVisibility(View.INVISIBLE);
        // Null or empty text leaves nothing to clear, so the icon is set to GONE and takes no
        // layout space.
        if (s == null || s.length() <= 0) {
            clearButton.setVisibility(View.GONE);
            return;
        }
        clearButton.setVisibility(View.VISIBLE);
    }
}
