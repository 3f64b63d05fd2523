/*
 * Scrolls the detail list to its last row; getCount includes any header and footer views.
 */
package cn.bradalin.tmred.activity;

class ScrollToBottomRunnable implements Runnable {
    final FeedItemDetailActivity activity;

    ScrollToBottomRunnable(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.listView.setSelection(this.activity.listView.getCount() - 1);
    }
}
