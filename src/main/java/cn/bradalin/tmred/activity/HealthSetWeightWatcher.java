/*
 * Restores the text captured before each edit into the activity's height input whenever the edited
 * text is non-blank and fails the numeric pattern.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.bradalin.tmred.utils.Utils;

import java.util.regex.Pattern;

class HealthSetWeightWatcher implements TextWatcher {
    final HealthSetActivity activity;
    String previousText;

    HealthSetWeightWatcher(HealthSetActivity activity) {
        this.activity = activity;
        this.previousText = "";
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One to fourteen digits with an optional dot and a single decimal digit: 60.5 passes,
        // 60.55 fails.
        Pattern pattern = Pattern.compile("[0-9]{1,14}(\\.{0,1}[0-9]{0,1})?");
        if (!Utils.isBlank(s.toString())) {
            if (!pattern.matcher(s.toString()).matches()) {
                activity.heightInput.getEditText().setText(previousText);
                activity.heightInput.getEditText().setSelection(previousText.length());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Both hooks refresh previousText, so a reset in onTextChanged goes back to the text from
        // just before the current edit, and the restored text then becomes the new baseline.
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
