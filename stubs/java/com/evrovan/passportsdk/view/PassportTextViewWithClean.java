// Stand-in for com.evrovan.passportsdk.view.PassportTextViewWithClean (the maker's passport SDK,
// not served): a text field with a clear button beside it, which shows only while there is text.
package com.evrovan.passportsdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PassportTextViewWithClean extends LinearLayout {

    private final EditText editText;
    private final TextView cleanButton;

    public PassportTextViewWithClean(Context context) {
        this(context, null);
    }

    public PassportTextViewWithClean(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cleanButton = new TextView(context);
        cleanButton.setText("\u00d7");
        cleanButton.setVisibility(View.GONE);
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        addView(cleanButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cleanButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getEditString() {
        return editText.getText().toString().trim();
    }

    public void setEditString(String text) {
        editText.setText(text);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }
}
