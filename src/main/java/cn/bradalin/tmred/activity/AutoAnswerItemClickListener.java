package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.ContactBean;

/**
 * Toggles a contact's auto-answer flag when its row is tapped, refreshes the list, and passes the
 * contact to the activity's onContactClick.
 */
class AutoAnswerItemClickListener implements AdapterView.OnItemClickListener {
    final AutoAnswerActivity activity;

    AutoAnswerItemClickListener(AutoAnswerActivity autoAnswerActivity) {
        this.activity = autoAnswerActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and rows are offset by one; for example, tapping position 3 edits
        // contacts.get(2).
        if (position > 0) {
            ContactBean contact = activity.contacts.get(position - 1);
            // Any value other than 0 becomes 0, so the flag always ends as 0 or 1.
            if (contact.auto_answer == 0) {
                contact.auto_answer = 1;
            } else {
                contact.auto_answer = 0;
            }
            activity.contactAdapter.notifyDataSetChanged();
            activity.onContactClick(contact);
        }
    }
}
