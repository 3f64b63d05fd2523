/*
 * Click listener for a clear icon that empties its EditText and hides the icon.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 清除按钮点击事件
 */
class ClearTextListener implements View.OnClickListener {
    final PhoneT2AddorEditContactActivity activity;
    final EditText editText;
    final ImageView imageView;

    ClearTextListener(PhoneT2AddorEditContactActivity activity, EditText editText, ImageView imageView) {
        this.activity = activity;
        this.editText = editText;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
        // The icon is hidden here directly, so the result does not depend on a TextWatcher being
        // attached to editText.
        imageView.setVisibility(View.GONE);
    }
}
