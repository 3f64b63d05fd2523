/*
 * Provides a result callback whose success and failure handlers both do nothing, for callers that
 * must pass a callback but ignore the outcome.
 */
package cn.bradalin.tmred.adapter;

import cn.bradalin.tmred.dataManager.ResultCallback;

class BlankCallback implements ResultCallback {
    final ChatListAdapter adapter;

    BlankCallback(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(Object... objects) {

    }

    @Override
    public void onFailure(Object... objects) {

    }
}
