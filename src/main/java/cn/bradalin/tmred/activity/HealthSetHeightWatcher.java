/*
 * Guards a numeric text field by remembering the text before each edit and putting it back into
 * the activity's weight input when the edited text fails the pattern.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.bradalin.tmred.utils.Utils;

import java.util.regex.Pattern;

class HealthSetHeightWatcher implements TextWatcher {
    final HealthSetActivity activity;
    String previousText;

    HealthSetHeightWatcher(HealthSetActivity activity) {
        this.activity = activity;
        this.previousText = "";
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Accepts one to fourteen digits, then at most a dot and one digit: 175.5 and 175. pass,
        // while 175.55 or .5 is replaced by the earlier text; blank text is left alone.
        Pattern pattern = Pattern.compile("[0-9]{1,14}(\\.{0,1}[0-9]{0,1})?");
        if (!Utils.isBlank(s.toString())) {
            if (!pattern.matcher(s.toString()).matches()) {
                activity.weightInput.getEditText().setText(previousText);
                activity.weightInput.getEditText().setSelection(previousText.length());
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (s != null) {
            previousText = s.toString();
        } else {
            previousText = "";
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            previousText = s.toString();
        } else {
            previousText = "";
        }
    }
}
