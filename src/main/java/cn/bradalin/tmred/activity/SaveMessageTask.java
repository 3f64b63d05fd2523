/*
 * Runnable that puts one chat message on the shared UploadManager queue, so the enqueue can be
 * posted and run later.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.upload.UploadManager;

class SaveMessageTask implements Runnable {
    final ChatViewActivity activity;
    final ChatMsgBean bean;

    SaveMessageTask(ChatViewActivity chatViewActivity, ChatMsgBean chatMsgBean) {
        activity = chatViewActivity;
        bean = chatMsgBean;
    }

    @Override
    public void run() {
        UploadManager.getInstance().enqueue(bean);
    }
}
