/*
 * List-dialog item listener that closes the dialog and writes the chosen string into a field
 * selected by the position it was built with.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.bradalin.tmred.R;

import java.util.List;

class ItemSelectListener implements AdapterView.OnItemClickListener {
    final PhoneT2AddorEditContactActivity activity;
    final AlertDialog dialog;
    final int position;
    final List items;

    ItemSelectListener(PhoneT2AddorEditContactActivity activity, AlertDialog dialog, int position, List items) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
        dialog.cancel();
        // Position 4098 fills phoneEditText and sets pickedFromContacts. Any other value is a
        // 1-based row index, so position 2 fills the et_short_number field of child 1 in
        // shortNumContainer.
        if (position == 4098) {
            activity.pickedFromContacts = true;
            // items must hold CharSequence values, because each one is cast before setText.
            activity.phoneEditText.setText((CharSequence) items.get(p));
        } else {
            EditText shortNumEditText = activity.shortNumContainer.getChildAt(position - 1)
                    .findViewById(R.id.et_short_number);
            shortNumEditText.setText((CharSequence) items.get(p));
        }
    }
}
