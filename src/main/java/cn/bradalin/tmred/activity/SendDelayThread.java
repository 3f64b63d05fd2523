/*
 * Background thread that waits 200 ms and then sends a voice message through the owning task's
 * activity; any exception, including an interrupt during the wait, is only printed.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ChatMsgBean;

class SendDelayThread extends Thread {
    final VoiceAutoStopTask owner;
    final ChatMsgBean bean;

    SendDelayThread(VoiceAutoStopTask voiceAutoStopTask, ChatMsgBean chatMsgBean) {
        owner = voiceAutoStopTask;
        bean = chatMsgBean;
    }

    @Override
    public void run() {
        try {
            sleep(200);
            owner.activity.sendVoiceMessage(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
