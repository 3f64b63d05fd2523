/*
 * UI-thread task posted at the end of ChatGroupDetailUploadTask's run. It makes the upload
 * progress view invisible.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class ChatGroupDetailHideProgressTask implements Runnable {

    final ChatGroupDetailUploadTask parent;

    ChatGroupDetailHideProgressTask(ChatGroupDetailUploadTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.uploadProgress.setVisibility(View.INVISIBLE);
    }
}
