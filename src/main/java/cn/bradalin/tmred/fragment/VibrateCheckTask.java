/*
 * Each run decrements lastUnreadCount. Only when the count is at or below zero, and the fragment
 * is not loading, has no pending flag and is past its first load, does it query the vibrate state.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.utils.ServerApi;

class VibrateCheckTask implements Runnable {

    final TimoFragment fragment;

    VibrateCheckTask(TimoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.lastUnreadCount--;
        if (fragment.lastUnreadCount <= 0 && !fragment.isLoading && !fragment.hasPendingFlag && !fragment.isFirstLoad) {
            ServerApi.queryVibrateState(new VibrateCallback(this));
        }
    }
}
