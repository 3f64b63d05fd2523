/*
 * Posted task that focuses the chat list and selects its last row, bringing the newest message
 * into view.
 */
package cn.bradalin.tmred.activity;

class ScrollToBottomTask implements Runnable {
    final ChatViewActivity activity;

    ScrollToBottomTask(ChatViewActivity chatViewActivity) {
        this.activity = chatViewActivity;
    }

    @Override
    public void run() {
        // 选中list最后一条
        activity.chatListView.requestFocusFromTouch();
        activity.chatListView.setSelection(activity.chatListView.getCount() - 1);
    }
}
