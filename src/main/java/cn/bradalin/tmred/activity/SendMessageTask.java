/*
 * Runnable wrapper that enqueues a single chat message on the UploadManager singleton when it
 * runs, letting callers post the upload step.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.upload.UploadManager;

class SendMessageTask implements Runnable {
    final ChatViewActivity activity;
    final ChatMsgBean bean;

    SendMessageTask(ChatViewActivity chatViewActivity, ChatMsgBean chatMsgBean) {
        this.activity = chatViewActivity;
        this.bean = chatMsgBean;
    }

    @Override
    public void run() {
        UploadManager.getInstance().enqueue(bean);
    }
}
