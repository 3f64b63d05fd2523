/*
 * Handles the result of a contact-list load for a TimoFragment: success stores the first argument
 * as the fragment's chat contacts, and either outcome then recounts unread messages.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.List;

class DataLoadCallback implements ResultCallback {

    final TimoFragment fragment;

    DataLoadCallback(TimoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object... args) {
        fragment.chatContacts = (List) args[0];
        fragment.countUnread();
    }

    @Override
    public void onFailure(Object... args) {
        fragment.countUnread();
    }
}
