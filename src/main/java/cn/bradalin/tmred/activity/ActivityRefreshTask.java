/*
 * Calls refresh() on the holder's target; target is read at run time, not captured at
 * construction.
 */
package cn.bradalin.tmred.activity;

class ActivityRefreshTask implements Runnable {
    final RecordScreenHolder holder;

    ActivityRefreshTask(RecordScreenHolder holder) {
        this.holder = holder;
    }


    public void run() {
        holder.target.refresh();
    }
}
