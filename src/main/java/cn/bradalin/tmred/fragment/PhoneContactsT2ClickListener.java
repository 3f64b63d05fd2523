/*
 * Forwards a click on its view to the T2 contacts fragment's openAddContact.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

/**
 * 添加联系人监听
 */
class PhoneContactsT2ClickListener implements View.OnClickListener {
    private final PhoneContactsListT2Fragment fragment;

    PhoneContactsT2ClickListener(PhoneContactsListT2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openAddContact();
    }
}
