/*
 * Runnable posted by RefreshTimerTask on each tick; it logs the tick and asks the home fragment to
 * fetch the unread count.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.utils.LogUtils;

class TimerTaskPoster implements Runnable {
    final RefreshTimerTask task;

    TimerTaskPoster(RefreshTimerTask timerTask) {
        this.task = timerTask;
    }

    @Override
    public void run() {
        LogUtils.debug(TimoFragment.TAG, "timetask");
        task.fragment.fetchUnreadCount();
    }
}
