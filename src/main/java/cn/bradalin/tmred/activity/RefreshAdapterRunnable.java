/*
 * Redraws the feedback list when posted to a handler.
 */
package cn.bradalin.tmred.activity;

class RefreshAdapterRunnable implements Runnable {
    final FeedBackActivity activity;

    RefreshAdapterRunnable(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
