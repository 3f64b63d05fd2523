/*
 * Runnable that, when run, displays the unread count already stored in the fragment; it does no
 * counting itself.
 */
package cn.bradalin.tmred.fragment;

class ScheduledRefreshTask implements Runnable {

    final TimoFragment fragment;

    ScheduledRefreshTask(TimoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 未读消息
        fragment.showUnreadCount(fragment.unreadCount);
    }
}
