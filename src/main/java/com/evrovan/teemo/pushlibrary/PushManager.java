/*
 * Routes push work to the channel picked for the device. getChannel decides once and caches the
 * choice in the singleton. init, register, unregister and saveDeviceToken act on that cached
 * channel, while setDeviceToken, getDeviceToken and getDeviceTokens take a channel explicitly and
 * store through each channel's helper. Channels whose token the server has recorded are noted in
 * the SYNCED_SP preferences, keyed by channel name. unregister from a non-Activity context wipes
 * that record together with every channel's token.
 */
package com.evrovan.teemo.pushlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrovan.teemo.push.DeviceToken;
import com.evrovan.teemo.push.PushMessageDecoder;
import com.evrovan.teemo.push.PushTokenValidator;
import com.evrovan.teemo.push.huawei.HuaweiPushHelper;
import com.evrovan.teemo.push.oppo.OppoPushUtils;
import com.evrovan.teemo.push.umeng.UmengPush;
import com.evrovan.teemo.push.xiaomi.XiaomiPushUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @class PushManager
 * @description 推送入口：按机型选择推送渠道，初始化渠道并保存各渠道的设备 token
 */
public class PushManager {
    private static final String TAG = "PushManager_PUSH";
    private static final String SYNCED_SP = "com.evrovan.teemo.push.synced";
    /**
     * Built when the class loads; the private constructor keeps it the only instance.
     */
    private static final PushManager instance = new PushManager();

    /**
     * Null until the first getChannel call and never reset after, so the device tests run once per
     * process.
     */
    private PushChannel channel;

    public static PushManager getInstance() {
        return instance;
    }

    private PushManager() {
    }

    /**
     * 推送渠道，value 为上报服务器的 device_type
     */
    public enum PushChannel {
        xiaomi(1), umeng(2), huawei(3), oppo(4);

        private final int value;

        PushChannel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 当前机型使用的渠道：华为、小米、OPPO 各用自己的推送，其余机型用友盟
     */
    public PushChannel getChannel(Context context) {
        if (channel == null) {
            // The order settles overlaps: a device passing both the Huawei and the MIUI test gets
            // huawei, and only a device failing all three tests gets umeng.
            if (HuaweiPushHelper.isHuawei()) {
                channel = PushChannel.huawei;
            } else if (XiaomiPushUtils.isMiuiRom()) {
                channel = PushChannel.xiaomi;
            } else if (OppoPushUtils.isOppoPushSupported(context)) {
                channel = PushChannel.oppo;
            } else {
                channel = PushChannel.umeng;
            }
        }
        return channel;
    }

    public void init(Context context) {
        // Expired push ids are removed on every init call, before any channel is started.
        PushMessageDecoder.removeExpiredPushIds(context);
        PushChannel current = getChannel(context);
        Log.i(TAG, "init|" + current);
        // No branch matches huawei, so for that channel init only does the cleanup above.
        if (current == PushChannel.xiaomi) {
            XiaomiPushUtils.registerPush(context);
        } else if (current == PushChannel.oppo) {
            OppoPushUtils.initPush(context);
        } else if (current == PushChannel.umeng) {
            UmengPush.init(context);
        }
    }

    /**
     * 华为推送需要 Activity 连接 HMS，其余渠道在 init 中注册
     */
    public void register(Activity activity) {
        if (getChannel(activity) == PushChannel.huawei) {
            HuaweiPushHelper.connectClient(activity);
        }
    }

    /**
     * 由 Activity 调用时断开华为连接；退出登录（非 Activity）时清除各渠道 token
     */
    public void unregister(Context context) {
        if (context instanceof Activity) {
            if (getChannel(context) == PushChannel.huawei) {
                HuaweiPushHelper.disconnectClient((Activity) context);
            }
            return;
        }
        // Tokens of all four channels are cleared, not just the current one's, and the synced
        // record goes with them; commit() writes it before returning.
        HuaweiPushHelper.clearDeviceToken(context);
        XiaomiPushUtils.clearDeviceToken(context);
        OppoPushUtils.clearDeviceToken(context);
        UmengPush.clearDeviceToken(context);
        context.getSharedPreferences(SYNCED_SP, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public void onActivityCreate(Activity activity) {
        register(activity);
    }

    public void setDeviceToken(Context context, PushChannel pushChannel, String token) {
        // Each channel's token is kept by its own helper, and the default branch serves umeng; a
        // null channel throws NullPointerException at the switch, as any enum switch does.
        switch (pushChannel) {
            case huawei:
                HuaweiPushHelper.saveDeviceToken(context, token);
                break;
            case xiaomi:
                XiaomiPushUtils.saveDeviceToken(context, token);
                break;
            case oppo:
                OppoPushUtils.saveDeviceToken(context, token);
                break;
            default:
                UmengPush.saveDeviceToken(context, token);
                break;
        }
    }

    /**
     * 保存当前渠道的 token
     */
    public void saveDeviceToken(Context context, String token) {
        // Uses the cached channel, so a token saved before any other call runs the device tests
        // here first.
        setDeviceToken(context, getChannel(context), token);
    }

    public String getDeviceToken(Context context, PushChannel pushChannel) {
        switch (pushChannel) {
            case huawei:
                return HuaweiPushHelper.getDeviceToken(context);
            case xiaomi:
                return XiaomiPushUtils.getDeviceToken(context);
            case oppo:
                return OppoPushUtils.getDeviceToken(context);
            default:
                return UmengPush.getDeviceToken(context);
        }
    }

    /**
     * 已保存 token 的各渠道
     */
    public List<DeviceToken> getDeviceTokens(Context context) {
        List<DeviceToken> tokens = new ArrayList<DeviceToken>();
        // Channels come in declaration order, xiaomi, umeng, huawei, oppo, so a device holding
        // only huawei and umeng tokens gets [umeng, huawei]; null, blank or "null" tokens are left
        // out.
        for (PushChannel pushChannel : PushChannel.values()) {
            String token = getDeviceToken(context, pushChannel);
            if (PushTokenValidator.isValidToken(token)) {
                tokens.add(new DeviceToken(pushChannel, token));
            }
        }
        return tokens;
    }

    /**
     * 服务器已记录该渠道的 token
     */
    public void onClientIdSaved(Context context, PushChannel pushChannel, String clientId) {
        // Keyed by the enum name, for example "oppo"; a second call for the same channel
        // overwrites the stored id.
        context.getSharedPreferences(SYNCED_SP, Context.MODE_PRIVATE).edit().putString(pushChannel.name(), clientId).commit();
    }

    /**
     * 通知栏点击打开落地页时，取出通知携带的消息内容并按点击处理
     */
    public String parsePayload(Context context, Intent intent) {
        String payload = intent.getStringExtra("msg");
        // A missing or blank "msg" skips the click broadcast and is still returned, possibly as
        // null.
        if (PushTokenValidator.isNotEmpty(payload)) {
            String from = intent.getStringExtra("from");
            if (!PushTokenValidator.isNotEmpty(from)) {
                // Without a "from" extra the click is credited to the current channel's name, for
                // example "huawei".
                from = getChannel(context).name();
            }
            PushMessageDecoder.broadcastMessageClick(context, from, intent.getStringExtra("msg_id"), payload);
        }
        return payload;
    }
}
