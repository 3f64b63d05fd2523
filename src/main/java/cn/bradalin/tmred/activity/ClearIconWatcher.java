/*
 * TextWatcher for a field on the add/edit contact screen that hides the shared errorText on every
 * edit and shows the given clear icon while the field has text.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

class ClearIconWatcher implements TextWatcher {
    final PhoneT2AddorEditContactActivity activity;
    final ImageView imageView;

    ClearIconWatcher(PhoneT2AddorEditContactActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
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
        // Null or empty text hides the icon with GONE, so it takes no layout space; one character
        // or more makes it visible.
        if ((s != null) && (s.length() > 0))
            imageView.setVisibility(View.VISIBLE);
        else
            imageView.setVisibility(View.GONE);
    }
}
