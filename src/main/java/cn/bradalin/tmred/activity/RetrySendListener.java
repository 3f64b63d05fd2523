/*
 * Retry hook for the chat list: it writes a log line, then resends the message through the
 * activity's send method that matches its chat type.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.adapter.ChatListAdapter;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.utils.Utils;

class RetrySendListener implements ChatListAdapter.MessageActionListener {
    final ChatViewActivity activity;

    RetrySendListener(ChatViewActivity chatViewActivity) {
        activity = chatViewActivity;
    }

    @Override
    public void onMessageAction(ChatMsgBean chatMsgBean, int position) {
        Utils.writeLogIfSpace("retry send chat data----"
                + "userid:" + BaseActivity.stateHolder.getUserId()
                + "\n chattype:" + chatMsgBean.getChattype());
        // Types map to senders: 1 voice, 11 text, 111 image, 1111 emotion; EmotionSendClick builds
        // messages with 1111 and VoiceAutoStopTask with 1. Any other type is silently ignored.
        switch (chatMsgBean.getChattype()) {
            case 1:
                // 重发语音消息
                activity.sendVoiceMessage(chatMsgBean);
                break;
            case 11:
                activity.sendTextMessage(chatMsgBean);
                break;
            case 111:
                // 重发图片
                activity.sendImageMessage(chatMsgBean,
                        position);
                break;
            case 1111:
                activity.sendEmotionMessage(chatMsgBean);
                break;
            default:
                break;
        }
    }
}
