/*
 * Calls refresh() on the holder's target, reading target when the task runs rather than when it is
 * built.
 */
package cn.bradalin.tmred.activity;

class ActivityRefreshDelayTask implements Runnable {
    final RecordScreenHolder holder;

    ActivityRefreshDelayTask(RecordScreenHolder holder) {
        this.holder = holder;
    }


    public void run() {
        holder.target.refresh();
    }
}
