/*
 * Stops the SOS animation on its LocationAdapter.SosAnimator whenever any message arrives,
 * whatever its what code. It runs on the Looper of the thread that created it.
 */
package cn.bradalin.tmred.adapter;

import android.os.Handler;
import android.os.Message;

class LocationMessageHandler extends Handler {
    final LocationAdapter.SosAnimator updater;
    final LocationAdapter adapter;

    LocationMessageHandler(LocationAdapter.SosAnimator updater, LocationAdapter adapter) {
        this.updater = updater;
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        updater.stopSos();
    }
}
