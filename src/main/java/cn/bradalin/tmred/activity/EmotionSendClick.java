/*
 * Click handler that turns a chosen emotion into an outgoing chat message: it builds a ChatMsgBean
 * stamped with one send time, adds it to the chat list and then hands it to the activity's emotion
 * send path.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.EmotionBean;
import cn.bradalin.tmred.utils.TimeUtils;

class EmotionSendClick implements View.OnClickListener {
    final ChatViewActivity activity;
    final EmotionBean emotion;

    EmotionSendClick(ChatViewActivity chatViewActivity, EmotionBean emotionBean) {
        this.activity = chatViewActivity;
        this.emotion = emotionBean;
    }

    @Override
    public void onClick(View v) {
        ChatMsgBean chatMsgBean = new ChatMsgBean();
        // One timestamp feeds the id, the date and both stamps, so they all agree.
        final long insertstamp = System.currentTimeMillis();
        chatMsgBean.setIcon(AppConfig.allUserInfo.userIcon);
        // Id is the stored user id, an underscore and the send time, e.g. user 42 at time 5000
        // gives 42_5000.
        chatMsgBean.setId(activity.getLocalString("userid", "") + "_" + insertstamp);
        // The date comes from insertstamp, so it reflects the send time.
        chatMsgBean.setDate(TimeUtils.formatDateTime(insertstamp));
        chatMsgBean.setUserid(activity.getLocalString("userid", ""));
        chatMsgBean.setLoginuserid(activity.getLocalString("userid", ""));
        // Chat type 1111 is the value RetrySendListener routes back to sendEmotionMessage on a
        // retry.
        chatMsgBean.setChattype(1111);
        chatMsgBean.setInsertstamp(insertstamp);
        chatMsgBean.setServicestamp(insertstamp);
        chatMsgBean.setChatsendflag(0);
        chatMsgBean.setName(AppConfig.allUserInfo.userName);
        chatMsgBean.setMsgType(false);
        chatMsgBean.setFamilyid(activity.getLocalString("familyid", ""));
        chatMsgBean.setEmotion_id(emotion.id);
        chatMsgBean.setEmotion_tag(emotion.tag);
        chatMsgBean.setEmotion_url(emotion.url);
        chatMsgBean.setChatStyle(activity.session.type); //聊天类型
        chatMsgBean.setToId(activity.session.chat_id); //对方的id
        // The message joins the list before the send call starts.
        activity.addMessageToList(chatMsgBean);
        activity.sendEmotionMessage(chatMsgBean);
    }
}
