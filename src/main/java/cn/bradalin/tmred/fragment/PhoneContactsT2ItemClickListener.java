/*
 * Opens the contact editor for the tapped row. It passes both the raw list position and the
 * contact at position minus one.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.ContactBean;

/**
 * 点击应该进入的联系人
 */
class PhoneContactsT2ItemClickListener implements AdapterView.OnItemClickListener {
    private final PhoneContactsListT2Fragment fragment;

    PhoneContactsT2ItemClickListener(PhoneContactsListT2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // With 3 contacts, only positions 1 to 3 pass, reading indexes 0 to 2. Position 0 and
        // positions past the end return early.
        if (position - 1 < 0 || position - 1 >= fragment.contacts.size()) {
            return;
        }
        ContactBean bean = fragment.contacts.get(position - 1);
        // The editor gets the unshifted list position, not the contacts index.
        fragment.openContactEditor(position, bean);
    }
}
