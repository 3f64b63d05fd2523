/*
 * Empties the edit text of the TextViewWithClean it was built with when clicked; the clicked view
 * itself is not used.
 */
package cn.bradalin.tmred.views;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final TextViewWithClean view;

    ClearTextClickListener(TextViewWithClean textviewwithclean) {
        view = textviewwithclean;
    }

    @Override
    public void onClick(View clicked) {
        view.editText.setText("");
    }
}
