/*
 * Runnable that tells the chat list adapter its data changed, so the refresh can be posted to run
 * later.
 */
package cn.bradalin.tmred.activity;

class NotifyAdapterTask implements Runnable {
    final ChatViewActivity activity;

    NotifyAdapterTask(ChatViewActivity chatViewActivity) {
        this.activity = chatViewActivity;
    }

    @Override
    public void run() {
        activity.chatAdapter.notifyDataSetChanged();
    }
}
