/*
 * Task run for the chat screen's receiver that shows the message's upload result as a toast.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.utils.UiHelper;

class UploadResultTask implements Runnable {
    final ChatViewActivity.MyReceiver receiver;
    final ChatMsgBean bean;

    UploadResultTask(ChatViewActivity.MyReceiver myReceiver, ChatMsgBean chatMsgBean) {
        this.receiver = myReceiver;
        this.bean = chatMsgBean;
    }

    @Override
    public void run() {
        // Any exception from reading the result or showing the toast is printed and swallowed, so
        // the posting code is not interrupted.
        try {
            UiHelper.showToast(bean.getUploadResult());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
