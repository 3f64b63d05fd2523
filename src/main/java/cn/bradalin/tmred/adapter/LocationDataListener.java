/*
 * Callback that places a phone call to the stored user once a data request finishes; success and
 * failure both call adapter.callPhone, so the call goes ahead whatever the outcome.
 */
package cn.bradalin.tmred.adapter;

import cn.bradalin.tmred.dataManager.ResultCallback;

class LocationDataListener implements ResultCallback {
    final LocationAdapter adapter;
    final String userId;

    LocationDataListener(LocationAdapter adapter, String userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void onSuccess(Object... data) {
        adapter.callPhone(userId);
    }

    @Override
    public void onFailure(Object... data) {
        adapter.callPhone(userId);
    }
}
