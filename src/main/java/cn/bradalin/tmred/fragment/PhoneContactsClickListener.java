/*
 * Forwards a click on its view to the contacts fragment's openAddContact.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

/**
 * 添加联系人点击监听
 */
class PhoneContactsClickListener implements View.OnClickListener {
    private final PhoneContactsListM1Fagment fragment;

    PhoneContactsClickListener(PhoneContactsListM1Fagment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openAddContact();
    }
}
