/*
 * Opens the editor for the tapped contact. The list position becomes a contacts index by
 * subtracting one, since position 0 is not a contact.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.ContactBean;

/**
 * 联系人点击
 */
class PhoneContactsItemClickListener implements AdapterView.OnItemClickListener {
    private final PhoneContactsListM1Fagment fragment;

    PhoneContactsItemClickListener(PhoneContactsListM1Fagment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // With 3 contacts, positions 1 to 3 pass and read indexes 0 to 2. Position 0 and positions
        // past the end are ignored.
        if (position - 1 >= 0 && position - 1 < fragment.contacts.size()) {
            ContactBean bean = fragment.contacts.get(position - 1);
            fragment.openContactEditor(bean);
        }
    }
}
