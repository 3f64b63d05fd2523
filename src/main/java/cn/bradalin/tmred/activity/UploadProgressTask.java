/*
 * Task that sets the upload progress text for one chat row, chosen by its adapter position, to the
 * fixed value 99%.
 */
package cn.bradalin.tmred.activity;

class UploadProgressTask implements Runnable {
    final ChatViewActivity activity;
    final int position;

    UploadProgressTask(ChatViewActivity chatViewActivity, int position) {
        this.activity = chatViewActivity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.chatAdapter.updateUploadProgress(
                position, "99%");
    }
}
