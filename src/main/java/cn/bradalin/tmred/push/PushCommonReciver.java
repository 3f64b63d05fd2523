/*
 * Receives push-library broadcasts and dispatches them by action. A new device token is saved and
 * uploaded. A clicked notification is acknowledged and routed through PushHelper. A received
 * message is acknowledged and may play the SOS sound; for invitations or applications it also
 * sends a trace ping and sets a push wake-up flag if the push is under a minute old. The helper
 * methods each reparse the payload JSON and return a neutral default ("" or 0) instead of
 * throwing.
 */
package cn.bradalin.tmred.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.bradalin.tmred.utils.Logger;
import cn.bradalin.tmred.utils.SosSoundPlayer;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.videocall.bean.PushBean;
import cn.bradalin.tmred.videocall.bean.TraceBean;
import cn.bradalin.tmred.videocall.manger.TraceManager;
import cn.bradalin.tmred.videocall.utils.VideoCallUtils;

import com.evrovan.teemo.push.PushMessageDecoder;
import com.evrovan.teemo.pushlibrary.PushManager;
import com.evrovan.teemo.pushlibrary.PushManager.PushChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCommonReciver extends BroadcastReceiver {
    private static final String TAG = PushCommonReciver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.i(TAG,action);
        if ("sogou.timo.push.device_token".equals(action)) {
            String clientid = intent.getStringExtra("device_token");
            // PushChannel.valueOf requires the "from" extra to name an enum constant exactly. An
            // unknown name throws IllegalArgumentException, and a missing one throws
            // NullPointerException, which ends onReceive.
            PushChannel pushChannel =  PushChannel.valueOf(intent.getStringExtra("from"));
            Logger.i(TAG + "_PUSH", clientid+"|"+pushChannel);
            // The token is stored locally before the upload, so it is kept even when no access
            // token exists and sendClientIdToServer posts nothing.
            PushManager.getInstance().saveDeviceToken(context,clientid);
            PushHelper.getInstance().sendClientIdToServer(context, clientid,pushChannel);
        } else if ("sogou.timo.push.message.click".equals(action)) {
            PushChannel pushChannel =  PushChannel.valueOf(intent.getStringExtra("from"));
            String message = intent.getStringExtra("message");
            // The message id for the click acknowledgement is taken from the payload;
            // sendClientActToServer drops the ack if that id is empty.
            String msgId = PushMessageDecoder.extractPushId(message);
            PushHelper.getInstance().sendClientActToServer(context, msgId,pushChannel, PushHelper.PushAction.click);
            Logger.i(TAG, message+"|"+pushChannel);
            PushHelper.getInstance().handleClickAction(context, message);
        }else if ("sogou.timo.push.message.receive".equals(action)) {
            intent.getStringExtra("msg_id");
            String pushTypeStr = intent.getStringExtra("from");
            String payload = intent.getStringExtra("msg");
            PushChannel pushType =  PushChannel.valueOf(pushTypeStr);
            PushHelper.PushAction pushJobType =  PushHelper.PushAction.receive;
            // 通知消息到达的反馈
            String msg_id = PushMessageDecoder.extractPushId(payload);
            Logger.i(TAG, "Receive push: pushType:" + pushType + ",pushActType:" + pushJobType + ",payload:"+payload);
            PushHelper.getInstance().sendClientActToServer(context, msg_id, pushType, pushJobType);
            try {
                // A payload that is not JSON only skips the SOS check; the invitation branch below
                // still runs its own parsing.
                JSONObject jsonObject = new JSONObject(payload);
                if (jsonObject.has("sos")) {
                    String hasSos = jsonObject.getString("sos");
                    // Only the exact string "1" plays the sound; "0" or any other value stays
                    // silent.
                    if ("1".equals(hasSos)) {
                        Logger.d(TAG, "play sound sos sound 1:" + hasSos);
                        SosSoundPlayer.play(context);
                        Logger.d(TAG, "play sound sos sound 2:" + hasSos);
                    }
                } else {
                    Logger.d(TAG, "no sos sound :" + jsonObject);
                }
            } catch (JSONException e) {
                Logger.d(TAG, "sos sound exception:" + e.getLocalizedMessage());
                e.printStackTrace();
            }

            // Only "apply" and "invite" payloads are traced and checked for staleness.
            if (isInvitation(payload)) {
                PushBean pushBean = new PushBean();
                pushBean.payload = payload;
                String localSession = getLocalSession(payload);
                // An empty session or "0.0" is replaced by a fixed placeholder, so the trace ping
                // always carries a session value.
                if (!AppStringUtils.isEmpty(localSession) && !"0.0".equals(localSession)) {
                    pushBean.localSession = localSession;
                } else {
                    pushBean.localSession = "000000000000.8";
                }
                TraceBean traceBean = TraceBean.createReceivePushBean(getPushType(payload),pushBean);
                TraceManager.getInstance().sendPing(traceBean);

                // Fresh pushes set the wake-up flag in VideoCallUtils; overdue ones leave it
                // unchanged.
                if (!isPushOverdue(payload)) {
                    //未过期,标记由推送唤醒
                    VideoCallUtils.setWakeupThroughPush(true);
                    Logger.d(TAG + "_X1_Tcp", "此处,尝试启动tcp");

                } else {
                    Logger.d(TAG + "_X1_Tcp", " video call tcp was overdue ,不需启动tcp");
                }
            }
        }
    }

    /**
     * @return true-是邀请或者申请
     */
    public boolean isInvitation(String payload) {
        // A payload whose type cannot be read yields "", which is not treated as an invitation.
        String type = getPushType(payload);
        if (!AppStringUtils.isEmpty(type) && (type.equals("apply") || type.equals("invite"))) {
            return true;
        }
        return false;
    }

    public String getPushType(String payload) {
        // Returns "" when the payload is not JSON or has no "type".
        String type = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(payload);
            if (jsonObject.has("type")) {
                type = jsonObject.getString("type");
            }
        } catch (Exception e) {
            e.printStackTrace();
            type = "";
        }
        return type;
    }

    public String getLocalSession(String payload) {
        // source_data holds JSON encoded as a string, so it is parsed a second time. For example,
        // {"source_data":"{\"localSession\":\"12.3\"}"} gives "12.3". Any failure returns "".
        String localSession = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(payload);
            if (jsonObject.has("source_data")) {
                String source_data = jsonObject.getString("source_data");
                if (!AppStringUtils.isEmpty(source_data)) {
                    JSONObject JSObject = new JSONObject(source_data);
                    if (JSObject.has("localSession")) {
                        localSession = JSObject.getString("localSession");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            localSession = "";
        }
        return localSession;
    }

    /**
     * @return true-过期
     */
    public boolean isPushOverdue(String payload) {
        // Compares against server time, not the device clock. With stamp 1,000,000 and server time
        // 1,061,000, the gap is 61,000 ms, which exceeds 60,000, so the push is overdue. A push
        // with no stamp reads as 0 and is overdue whenever the current time is above one minute.
        long pushStamp = getPushStamp(payload);
        long nowStamp = TimeUtils.getServerTimeMillis();

        boolean overdued = false;
        if (nowStamp - pushStamp > 60000L) {
            overdued = true;
        }

        Logger.d(TAG, "push stamp:" + pushStamp + ",nowStamp:" + nowStamp + ",(nowStamp - pushStamp):" + (nowStamp - pushStamp) / 1000 + "s,overdued:" + overdued);
        return overdued;
    }


    /**
     *
     * @param payload
     * {
     "type": "apply",
     "sos": "0",
     "source_data": "{"localSession":"...","data":{"stamp":...}}"
     }

     * @return 推送时间戳，毫秒数。
     */
    public long getPushStamp(String payload) {
        // Walks the payload, then the string-encoded source_data, then its data object, down to
        // the "stamp" long. Any missing level or parse error leaves the result at 0.
        long pushStamp = 0;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(payload);
            if (jsonObject.has("source_data")) {
                String source_data = jsonObject.getString("source_data");
                if (!AppStringUtils.isEmpty(source_data)) {
                    JSONObject JSSObject = new JSONObject(source_data);
                    if (JSSObject.has("data")) {
                        JSONObject JSObject = JSSObject.getJSONObject("data");
                        if(JSObject.has("stamp")){
                            pushStamp = JSObject.getLong("stamp");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushStamp;
    }
}
