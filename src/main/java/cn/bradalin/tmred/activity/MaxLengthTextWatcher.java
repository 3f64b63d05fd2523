package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Text watcher that shows a warning in the given view while the edited text is longer than 30
 * characters and hides it otherwise. It does not shorten the text, and only afterTextChanged does
 * any work.
 */
class MaxLengthTextWatcher implements TextWatcher {

    final TextView view;
    final AlarmRingActivity activity;

    MaxLengthTextWatcher(AlarmRingActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable nameEdit) {
        // Hiding first, then showing on overflow, resets the warning on each change; for example,
        // deleting from 31 characters back to 30 hides it.
        view.setVisibility(View.GONE);
        if (nameEdit.length() > 30) {
            view.setVisibility(View.VISIBLE);
            view.setText("最多输入30字");
        }
    }
}
