/*
 * Umeng click callback. After the library's own custom-action handling, it reports the click to
 * PushMessageDecoder under the umeng channel, passing the message's msg_id and custom payload.
 * That call also records the payload's push_id as seen.
 */
package com.evrovan.teemo.push.umeng;

import android.content.Context;
import android.util.Log;

import com.evrovan.teemo.push.PushMessageDecoder;
import com.evrovan.teemo.pushlibrary.PushManager;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * @class UmengClickHandler
 * @description 友盟推送消息点击回调
 */
final class UmengClickHandler extends UmengNotificationClickHandler {
    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        super.dealWithCustomAction(context, msg);
        Log.e(UmengPush.TAG + "_PUSH", "click dealWithCustomAction msg_id=" + msg.msg_id + ", custom=" + msg.custom);
        PushMessageDecoder.broadcastMessageClick(context,
                PushManager.PushChannel.umeng.name(),
                msg.msg_id, msg.custom);
    }
}
