/*
 * Handles a tap in a picker list shown in a dialog on PhoneAddContactsActivity. It closes the
 * dialog and copies the chosen string into either the main phone field or one short number row,
 * depending on type.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.bradalin.tmred.R;

import java.util.List;

class PhoneAddContactsPickListener implements AdapterView.OnItemClickListener {
    final PhoneAddContactsActivity activity;
    final AlertDialog dialog;
    final int type;
    /**
     * Raw list of the picker's entries. position indexes it directly, and the chosen entry is cast
     * to CharSequence.
     */
    final List list;

    PhoneAddContactsPickListener(PhoneAddContactsActivity activity, AlertDialog dialog, int type, List list) {
        this.activity = activity;
        this.dialog = dialog;
        this.type = type;
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.cancel();
        // 4098 selects the main phone number; other types are 1-based short number rows
        if (type == 4098) {
            activity.numberPicked = true;
            activity.phoneEdit.setText((CharSequence) list.get(position));
        } else {
            // type 1 maps to child 0 of shortNumLayout, type 2 to child 1, and so on.
            EditText editText = activity.shortNumLayout.getChildAt(type - 1).
                    findViewById(R.id.et_short_number);
              editText.setText((CharSequence) list.get(position));
        }
    }
}
