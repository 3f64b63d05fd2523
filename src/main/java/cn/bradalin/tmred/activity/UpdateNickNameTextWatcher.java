/*
 * Guards the nickname field. beforeTextChanged saves the cursor position and the whole text.
 * onTextChanged checks any insertion of two or more characters taken from that saved cursor, and
 * if ImageUtils.hasInvalidXmlChars flags it, restores the saved text with the cursor at the end.
 * afterTextChanged enables saving only for 1 to 10 characters.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;

import cn.bradalin.tmred.utils.ImageUtils;

class UpdateNickNameTextWatcher implements TextWatcher {

    final UpdateNickNameActivity activity;

    UpdateNickNameTextWatcher(UpdateNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        CharSequence text;
        // isEditing stops the setText below from re-entering this check; the next change clears
        // the flag.
        if (!this.activity.isEditing) {
            try {
                // Single characters are never checked. An insertion of count 2 at saved cursor 4
                // checks s from index 4 up to 6.
                if (count >= 2) {
                    String str = s.subSequence(
                            this.activity.cursorIndex,
                            this.activity.cursorIndex + count).toString();
                    if (ImageUtils.hasInvalidXmlChars(str)) {
                        // restore the text from before the rejected insertion
                        this.activity.isEditing = true;
                        // The nested beforeTextChanged also sees isEditing and skips, so the saved
                        // text is not overwritten by the restore.
                        this.activity.nameEdit.setText(this.activity.inputText);
                        text = this.activity.nameEdit.getText();
                        if ((text instanceof Spannable))
                            Selection.setSelection((Spannable) text, text.length());
                    }
                }
            } catch (Exception e) {
            }

        } else {
            this.activity.isEditing = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start, int count, int after) {
        if (!this.activity.isEditing) {
            this.activity.cursorIndex = this.activity.nameEdit.getSelectionEnd();
            this.activity.inputText = s.toString();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Save is disabled when the text is empty or longer than 10. For example, 11 characters
        // shows emptyHint, while 0 characters hides it.
        if ((s.length() > 10) || (s.length() == 0)) {
            this.activity.clearButton.setVisibility(View.VISIBLE);
            this.activity.saveButton.setEnabled(false);
            if (s.length() != 0) {
                this.activity.emptyHint.setVisibility(View.VISIBLE);
            } else {
                this.activity.emptyHint.setVisibility(View.INVISIBLE);
            }
        } else {
            // 1 to 10 characters hides the clear button and enables save.
            this.activity.clearButton.setVisibility(View.INVISIBLE);
            this.activity.emptyHint.setVisibility(View.VISIBLE);
            this.activity.saveButton.setEnabled(true);
        }
    }
}
