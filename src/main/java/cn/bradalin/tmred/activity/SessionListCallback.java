/*
 * Receives the chat contact list for SessionActivity as objects[0] and stores it. refreshSessions
 * then runs before updateAdapter. A failure result is ignored.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.List;

class SessionListCallback implements ResultCallback {
    final SessionActivity activity;

    SessionListCallback(SessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... objects) {
        this.activity.chatContacts = (List) objects[0];
        this.activity.refreshSessions();
        this.activity.updateAdapter();
    }

    @Override
    public void onFailure(Object... objects) {
    }
}
