/*
 * Umeng arrival callback. Every notification message is first reported through
 * PushMessageDecoder.broadcastMessageReceive. The library's default display runs only when that
 * call says the payload's push_id was not seen before, so a repeated push_id is broadcast but not
 * shown again.
 */
package com.evrovan.teemo.push.umeng;

import android.content.Context;
import android.util.Log;

import com.evrovan.teemo.push.PushMessageDecoder;
import com.evrovan.teemo.pushlibrary.PushManager;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * @class UmengNotificationHandler
 * @description 友盟推送通知消息回调
 */
final class UmengNotificationHandler extends UmengMessageHandler {
    @Override
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Log.e(UmengPush.TAG + "_PUSH", "dealWithNotificationMessage msg_id=" + msg.msg_id + ",custom=" + msg.custom);
        boolean ret = PushMessageDecoder.broadcastMessageReceive(context, PushManager.PushChannel.umeng.name(),
                msg.msg_id, msg.custom);
        if (!ret) {
            // 默认的展示方法
            super.dealWithNotificationMessage(context, msg);
        }
    }
}
