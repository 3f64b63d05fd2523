/*
 * Input watcher that rejects insertions of two or more characters containing invalid characters by
 * restoring the text captured before the change. It checks the input length after every edit. The
 * isRestoringText flag makes the restoring setText skip the capture and the check, and the nested
 * onTextChanged clears the flag.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

import cn.bradalin.tmred.utils.LogUtils;

class ChatViewTextWatcher implements TextWatcher {

    final ChatViewActivity activity;

    ChatViewTextWatcher(ChatViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!activity.isRestoringText) {
            try {
                // Only insertions of two or more characters are inspected. The inserted text is
                // read from the cursor position saved before the change; for example, cursor 3 and
                // count 4 read characters 3 to 6.
                if (count >= 2) {
                    String text = s.subSequence(
                            activity.selectionBeforeChange, activity.selectionBeforeChange + count)
                            .toString();
                    if (ChatViewActivity.hasInvalidChar(text)) {
                        activity.isRestoringText = true;
                        activity.inputEditText
                                .setText(activity.textBeforeChange);
                        CharSequence text1 = activity.inputEditText
                                .getText();
                        if (text1 instanceof Spannable) {
                            Selection.setSelection(
                                    (Spannable) text1,
                                    text1.length());
                        }
                    }
                }
            } catch (Exception ex) {
                // A range that falls outside the text is caught here and only logged, leaving the
                // input as typed.
                LogUtils.d(ChatViewActivity.TAG, "s.length===="
                        + s.length());
            }
        } else {
            activity.isRestoringText = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!activity.isRestoringText) {
            activity.selectionBeforeChange = activity.inputEditText
                    .getSelectionEnd();
            activity.textBeforeChange = s.toString();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.checkInputLength(s);
    }
}
