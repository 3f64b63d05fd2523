package cn.bradalin.tmred.adapter;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task that, on each run, posts a message with what 1 to the animator's handler, so stopping
 * happens on the handler's thread, not the timer's.
 */
class LocationRefreshTask extends TimerTask {
    final LocationAdapter.SosAnimator updater;

    LocationRefreshTask(LocationAdapter.SosAnimator updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 1;
        updater.handler.sendMessage(msg);
    }
}
