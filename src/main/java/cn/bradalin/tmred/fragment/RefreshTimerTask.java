/*
 * Timer task that hands each tick to the home fragment's handler, where TimerTaskPoster triggers
 * the unread-count fetch.
 */
package cn.bradalin.tmred.fragment;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final TimoFragment fragment;

    RefreshTimerTask(TimoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.handler.post(new TimerTaskPoster(this));
    }
}
