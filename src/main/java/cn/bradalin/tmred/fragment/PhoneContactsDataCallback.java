/*
 * Replaces the fragment's contact list with the loaded contacts and refreshes its adapter.
 * Failures leave the list as it was.
 */
package cn.bradalin.tmred.fragment;

import java.util.ArrayList;
import java.util.List;

import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

/**
 * 获取联系人数据
 */
class PhoneContactsDataCallback implements ResultCallback {
    private final PhoneContactsListM1Fagment fragment;

    PhoneContactsDataCallback(PhoneContactsListM1Fagment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object... params) {
        // The list is created on the first load and cleared on later ones, so the same list object
        // is reused.
        if (fragment.contacts == null) {
            fragment.contacts = new ArrayList<>();
        } else {
            fragment.contacts.clear();
        }
        // params[0] must be a List of ContactBean; the cast is unchecked, and an empty params
        // array throws. A null list leaves contacts empty.
        List<ContactBean> list = (List<ContactBean>) params[0];
        if (list != null)
            fragment.contacts.addAll(list);
        fragment.refreshAdapter();
    }

    @Override
    public void onFailure(Object... params) {
    }
}
