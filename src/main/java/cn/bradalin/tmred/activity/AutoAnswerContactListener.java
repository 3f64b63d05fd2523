package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the server's contact list for AutoAnswerActivity. It reuses or creates the activity's
 * contacts list and fills it from the first callback argument. It then drops empty contacts,
 * rebuilds the adapter and logs each received contact. Failures change nothing.
 */
class AutoAnswerContactListener implements ResultCallback {
    final AutoAnswerActivity activity;

    AutoAnswerContactListener(AutoAnswerActivity autoAnswerActivity) {
        this.activity = autoAnswerActivity;
    }

    @Override
    public void onSuccess(Object... objs) {
        // Clearing keeps the same list object, so anything already holding it sees the new
        // contents.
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
        // removeEmptyContacts runs before setupAdapter, so the adapter gets the filtered list,
        // while the log loop below prints the unfiltered server list.
        activity.removeEmptyContacts();
        activity.setupAdapter();
        // A null list is skipped by the log loop as well.
        if (list != null) {
            for(ContactBean cbean : list) {
                LogUtils.info(activity.TAG, "contact from server,name:" + cbean.name + ",type:" + cbean.contact_type + ",auto_answer:" + cbean.auto_answer);
            }
        }
    }

    @Override
    public void onFailure(Object... objs) {
    }
}
