package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills AutoAnswerActivity's contact list from the T2 contact response. It empties or creates the
 * list, adds the first argument's contacts, rebuilds the adapter and logs each contact by
 * role_name. It does not call removeEmptyContacts, so every received contact reaches the adapter.
 */
class AutoAnswerT2ContactListener implements ResultCallback {
    final AutoAnswerActivity activity;

    AutoAnswerT2ContactListener(AutoAnswerActivity autoAnswerActivity) {
        this.activity = autoAnswerActivity;
    }

    @Override
    public void onSuccess(Object... objs) {
        if (activity.contacts == null) {
            activity.contacts = new ArrayList<ContactBean>();
        } else {
            activity.contacts.clear();
        }
        @SuppressWarnings("unchecked")
        List<ContactBean> list = (List<ContactBean>) objs[0];
        if (list != null) {
            activity.contacts.addAll(list);
        }
        activity.setupAdapter();
        // As above, a null list is skipped in this loop.
        if (list != null) {
            for(ContactBean cbean : list) {
                LogUtils.info(activity.TAG, "contact T2 from server,name:" + cbean.role_name + ",type:" + cbean.contact_type + ",auto_answer:" + cbean.auto_answer);
            }
        }
    }

    @Override
    public void onFailure(Object... objs) {
    }
}
