/*
 * Replaces the T2 fragment's contacts with the loaded list, logs each name and user id, refreshes
 * the adapter and then logs the final count. Failures do nothing.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.List;

/**
 * 获得联系人数据
 */
class PhoneContactsT2DataCallback implements ResultCallback {
    private final PhoneContactsListT2Fragment fragment;

    PhoneContactsT2DataCallback(PhoneContactsListT2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object... params) {
        // contacts must already exist, because this callback clears it without creating it.
        fragment.contacts.clear();
        // params[0] must be a List of ContactBean, and the cast is unchecked. A null or empty list
        // leaves contacts empty.
        List<ContactBean> list = (List<ContactBean>) params[0];
        if (list != null && list.size() > 0)
            fragment.contacts.addAll(list);

        for (int i = 0; i < fragment.contacts.size(); i++) {
            LogUtils.info(PhoneContactsListT2Fragment.TAG, "contact name :" +
                    fragment.contacts.get(i).name + ",userId:" + fragment.contacts.get(i).user_id);
        }

        fragment.refreshAdapter();

        // The count is written after the adapter refresh, so it matches what the list now shows.
        Utils.writeLogIfSpace("contactList.size 1111_2:" + fragment.contacts.size());
    }

    @Override
    public void onFailure(Object... params) {
    }
}
