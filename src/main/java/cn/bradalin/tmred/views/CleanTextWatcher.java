package cn.bradalin.tmred.views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the clear button and hint in step with the text after every edit.
 */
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
        // When cleaning is disabled the button is GONE and takes no space, whatever the text is.
        if (!view.cleanEnabled) {
            if (view.hintView != null)
                view.hintView.setVisibility(4);
            view.cleanButton.setVisibility(8);
        } else
        if (editable.length() > 0) {
            if (view.hintView != null)
                view.hintView.setVisibility(4);
            view.cleanButton.setVisibility(0);
        } else {
            // Empty text shows the hint, and the button turns INVISIBLE so the layout stays in
            // place.
            if (view.hintView != null)
                view.hintView.setVisibility(0);
            view.cleanButton.setVisibility(4);
        }
    }
}
