/*
 * UI task that clears the initialized flag, gives the chat list touch focus and selects its last
 * row. For example, with 10 rows it selects row 9.
 */
package cn.bradalin.tmred.activity;

class ChatViewScrollToEndTask implements Runnable {

    final ChatViewActivity activity;

    ChatViewScrollToEndTask(ChatViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initialized = false;
        activity.chatListView.requestFocusFromTouch();
        activity.chatListView.setSelection(activity.chatListView.getCount() - 1);
    }
}
