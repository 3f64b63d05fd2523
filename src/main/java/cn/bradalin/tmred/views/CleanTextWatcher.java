/*
 * Keeps the clear button and the optional hint view of a TextViewWithClean in step with its text
 * after every edit.
 */
package cn.bradalin.tmred.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class CleanTextWatcher implements TextWatcher {
    final TextViewWithClean view;

    CleanTextWatcher(TextViewWithClean textviewwithclean) {
        view = textviewwithclean;
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // With cleaning off the button is GONE whatever the text; with it on the button is VISIBLE
        // for non-empty text and INVISIBLE, still taking its space, for empty text.
        if (!view.cleanEnabled) {
            // hintView may be null, so each branch checks it; cleanButton is used without a check.
            if (view.hintView != null)
                view.hintView.setVisibility(View.INVISIBLE);
            view.cleanButton.setVisibility(View.GONE);
        } else
        if (editable.length() > 0) {
            if (view.hintView != null)
                view.hintView.setVisibility(View.INVISIBLE);
            view.cleanButton.setVisibility(View.VISIBLE);
        } else {
            if (view.hintView != null)
                view.hintView.setVisibility(View.VISIBLE);
            view.cleanButton.setVisibility(View.INVISIBLE);
        }
    }
}
