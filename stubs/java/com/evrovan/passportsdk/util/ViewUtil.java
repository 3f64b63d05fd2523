// Stand-in for com.evrovan.passportsdk.util.ViewUtil (the maker's passport SDK, not served): a
// watcher that enables the given buttons only while every given field holds text, the watched
// field holding at most maxLength characters (0: no limit).
package com.evrovan.passportsdk.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtil {

    public static TextWatcher getNewEditTextListener(final EditText watched, final EditText[] required,
                                                     final TextView[] buttons, final int maxLength) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (maxLength > 0 && s.length() > maxLength) {
                    s.delete(maxLength, s.length());
                }
                boolean filled = true;
                for (EditText field : required) {
                    if (field == null || TextUtils.isEmpty(field.getText())) {
                        filled = false;
                    }
                }
                for (TextView button : buttons) {
                    if (button != null) {
                        button.setEnabled(filled);
                    }
                }
            }
        };
    }
}
