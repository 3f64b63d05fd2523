/*
 * Text watcher that ties a TextView's colour and clickability to whether the watched input has any
 * text. Only onTextChanged does anything; the other two callbacks are empty.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import cn.bradalin.tmred.R;

class InputColorWatcher implements TextWatcher {

    final RelationShipActivity activity;
    final TextView view;

    InputColorWatcher(RelationShipActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Uses the text after the change. Deleting the last character drops the length to 0, which
        // turns the view gray and unclickable; typing one character makes it light blue and
        // clickable again.
        if (text.length() > 0) {
            // 有输入：蓝色，可点击
            this.view.setTextColor(this.activity.getResources().getColorStateList(R.color.light_blue));
            this.view.setClickable(true);
        } else {
            // 无输入：灰色，不可点击
            this.view.setTextColor(this.activity.getResources().getColorStateList(R.color.gray_del));
            this.view.setClickable(false);
        }
    }
}
