/*
 * Coordinates push handling for the app. It uploads push client ids and receive/click
 * acknowledgements to the server, and turns a clicked notification's JSON payload into an activity
 * launch. The broadcast receiver calls the singleton; both upload methods build AppRequestParams
 * and post them through one shared static handler, and PushClientIdCallback or PushActCallback
 * reads the reply. handleClickAction checks stored login state before openPage decodes the "page"
 * field and starts the matching screen. Class loading reads SharedPreferences, so AppContextLike
 * must already supply a context.
 */
package cn.bradalin.tmred.push;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import cn.bradalin.tmred.activity.FamilyManagerActivity;
import cn.bradalin.tmred.activity.FeedBackActivity;
import cn.bradalin.tmred.activity.FeedItemDetailActivity;
import cn.bradalin.tmred.activity.FirmwareVersionActivity;
import cn.bradalin.tmred.activity.HealthActivity;
import cn.bradalin.tmred.activity.HealthDetailActivity;
import cn.bradalin.tmred.activity.HealthHomeShareActivity;
import cn.bradalin.tmred.activity.HealthMedalActivity;
import cn.bradalin.tmred.activity.HealthMedalShareActivity;
import cn.bradalin.tmred.activity.HealthReportActivity;
import cn.bradalin.tmred.activity.HealthSetActivity;
import cn.bradalin.tmred.activity.HealthShareRankActivity;
import cn.bradalin.tmred.activity.HealthSpaceActivity;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.HowDownAppActivity;
import cn.bradalin.tmred.activity.IndexActivity;
import cn.bradalin.tmred.activity.LocationActivity;
import cn.bradalin.tmred.activity.MainActivity;
import cn.bradalin.tmred.activity.PhoneBindActivity;
import cn.bradalin.tmred.activity.QQBindActivity;
import cn.bradalin.tmred.activity.QueryChargeActivity;
import cn.bradalin.tmred.activity.SessionActivity;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.social.FeedCommentItemBean;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.fragment.FriendFragment;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.DeviceStateUpdater;
import cn.bradalin.tmred.utils.Logger;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.Utils;

import com.evrovan.teemo.pushlibrary.PushManager.PushChannel;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {
    static final String TAG = "cn.bradalin.tmred.push.PushHelper";
    /**
     * Eagerly created singleton. PushHelper holds no per-instance fields, so every caller works
     * through the same static state below.
     */
    private static final PushHelper instance = new PushHelper();

    public static PushHelper getInstance() {
        return instance;
    }

    /**
     * Initialised during class loading, so this field depends on AppContextLike.getContext() being
     * usable the first time PushHelper is touched.
     */
    private static final SharedPreferences tokenPrefs = AppContextLike.getContext().getSharedPreferences("device_token_store", Context.MODE_PRIVATE);
    /**
     * One static handler posts both kinds of upload; its parseError yields null, so reply handling
     * is left to the per-request callbacks.
     */
    private static HttpErrorHandler httpClient = new NoOpFailureHandler();

    /**
     * Uploads one channel's push client id for the logged-in user. Two guards return silently
     * without posting: a null context, or an empty stored access token. Registering before login
     * therefore sends nothing, and the id is never marked saved.
     */
    public void sendClientIdToServer(Context ctx, String clientId,PushChannel pushChannel) {
        if (ctx == null) {
            Logger.i(TAG +"_PUSH", "sendClientIdToServer|非法不同步device_token|"+pushChannel.getValue());
            return;
        }

        String access_token = PreferenceStore.getInstance().getToken();
        if (AppStringUtils.isEmpty(access_token)) {
            Logger.i(TAG+"_PUSH", "sendClientIdToServer|非法不同步access_token|"+pushChannel.getValue());
            return;
        }
        AppRequestParams params = new AppRequestParams();
        // Every value goes in as a string; device_type is the channel's numeric value and version
        // is fixed at 1.
        params.put("app_version", String.valueOf(Utils.getCurrentVersionCode()));
        params.put("device_token", clientId);
        params.put("udid", Utils.getDeviceUdid());
        // stamp is local wall-clock milliseconds at send time, not server time.
        params.put("stamp", String.valueOf(System.currentTimeMillis()));
        params.put("token", access_token);
        params.put("device_type", String.valueOf(pushChannel.getValue()));
        params.put("model", Build.MODEL);
        params.put("version", String.valueOf(1));
        Logger.i(TAG+"_PUSH", "sendClientIdToServer|start|"+clientId+"|"+pushChannel.getValue());
        // The callback receives the channel and id, so a 200 reply marks that exact pair saved in
        // PushManager. The URL is passed both to post and to the callback, and the callback is
        // created with shouldRetry true.
        httpClient.post(ctx, ApiUrls.deviceTokenUpdateUrl, params, new PushClientIdCallback(this,ctx, ApiUrls.deviceTokenUpdateUrl, true, pushChannel, clientId));
    }

    /**
     * Acknowledges that a push was received or clicked. Requests without a channel, an action or a
     * non-empty message id are dropped silently. Unlike sendClientIdToServer, there is no
     * access-token check, so an empty token is still posted.
     */
    public void sendClientActToServer(Context ctx, String msgId, PushChannel pushType,PushAction pushJobType) {
        if(pushType == null || pushJobType == null || AppStringUtils.isEmpty(msgId)){
            return;
        }
        String user_id = PreferenceStore.getInstance().getUserId();
        String access_token = PreferenceStore.getInstance().getToken();

        AppRequestParams params = new AppRequestParams();
        params.put("token", access_token);
        params.put("user_id", user_id);
        params.put("push_type", String.valueOf(pushType.getValue()));
        params.put("msg_id", msgId);
        // ack_type carries PushAction's code: 1 for receive, 2 for click.
        params.put("ack_type", String.valueOf(pushJobType.getCode()));
        Logger.i(TAG+"_PUSH", "sendClientActToServer|start|"+user_id);
        httpClient.post(ctx, ApiUrls.pushAppAckUrl, params, new PushActCallback(this,ctx, ApiUrls.pushAppAckUrl, true));
    }

    //处理推送消息的点击
    public void handleClickAction(Context ctx, String custom) {
        // Called for a notification click with the raw payload string; a null context returns
        // before any lookup.
        Logger.d("@@@@@@@@@@@@umeng|clickCustomAction|"+custom);
        if (ctx == null)
            return;
        // All click handling is skipped unless the stored "forceground" value is 0.
        if (PreferenceStore.getInstance().getInt2("forceground")==0){
            // Routing by payload needs a non-blank token and a non-empty member list in
            // AppConfig.allUserInfo. A JSONException from parsing or from openPage falls back to
            // IndexActivity.
            if (!Utils.isBlank(PreferenceStore.getInstance().getToken()) && AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
                try {
                    openPage(ctx, new JSONObject(custom),custom);
                } catch (JSONException e) {
                    Logger.e(TAG, e.getMessage(), e);
                    Intent intent = new Intent(ctx, IndexActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            } else {
                // Without that login state the payload is not routed: a blank one opens
                // IndexActivity, and anything else opens MainActivity.
                if(Utils.isBlank(custom)){
                    Intent intent = new Intent(ctx, IndexActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }else{
                    Intent intent = new Intent(ctx, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            }
        }
    }

    //根据page跳转到对应页面
    public void openPage(Context ctx, JSONObject jsonObject,String custom) throws JSONException {
        // Decodes a click payload and starts its screen. Any JSONException, such as one from a
        // missing "page", propagates to handleClickAction.
        Logger.d(TAG, " push jsonObject:" + jsonObject.toString());
        ReportUtils.reportClick("apppush",custom);
        // The keyguard is disabled before "page" is read, so this happens even when routing then
        // fails with a JSONException.
        KeyguardManager km = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("Lock");
        kl.disableKeyguard(); //解除锁屏

        String page = jsonObject.getString("page");
        Logger.w(TAG, "page===" + page);
        // user_id is optional and defaults to an empty string; most pages below pass it on
        // unchanged.
        String user_id = "";
        if (jsonObject.has("user_id")) {
            user_id = jsonObject.getString("user_id");
        }

        // friend and newsflowdetail start through FragmentPage.startWithFlags rather than through
        // the shared Intent built below.
        if (page.equals("friend")) {//好友信息
            Bundle params = new Bundle();
            params.putString("user_id", user_id);
            // extra is itself a JSON object encoded as a string, so it is parsed a second time.
            // For example, "extra":"{\"type\":\"friend_request\",\"friend_id\":7}" yields source
            // apply and friend_id 7.
            if (jsonObject.has("extra")) {
                JSONObject friend_push_extra = new JSONObject(jsonObject.getString("extra"));
                if (friend_push_extra != null) {
                    Logger.w(TAG, "friend_push_extra====" + friend_push_extra.toString());
                }
                if (friend_push_extra.has("phone")) {
                    params.putString("Phone", friend_push_extra.getString("phone"));
                }
                if (friend_push_extra.has("friend_id")) {
                    params.putLong("friend_id", friend_push_extra.getLong("friend_id"));
                }
                if (friend_push_extra.has("type")) {
                    String typeStr = friend_push_extra.getString("type");
                    // type values other than friend_request and friend_add leave source unset.
                    if (typeStr.equals("friend_request")) {
                        params.putString("source", FriendFragment.Source.apply.toString());
                    } else if (typeStr.equals("friend_add")) {
                        params.putString("source", FriendFragment.Source.fromChatorPush.toString());
                    }
                }
                if (friend_push_extra.has("request_id")) {
                    params.putLong("request_id", friend_push_extra.getLong("request_id"));
                }
            }
            params.putBoolean("PUSH", true);
            // This log reads "extra" unconditionally, so a friend payload without it throws
            // JSONException here, and handleClickAction opens IndexActivity instead.
            Logger.w(TAG, "friend userid===" + user_id + ", phone===" + jsonObject.getString("extra"));
            FragmentPage.friendInfo.startWithFlags(ctx, params, Intent.FLAG_ACTIVITY_NEW_TASK, 1);
        }else if(page.equals("newsflowdetail")){
            Bundle bundle = new Bundle();
            bundle.putBoolean("PUSH", true);
            bundle.putString("type", "");
            if (jsonObject.has("extra")) {
                JSONObject news_push_extra = new JSONObject(jsonObject.getString("extra"));
                if (news_push_extra != null) {
                    Logger.w(TAG, "news_push_extra====" + news_push_extra.toString());
                }
                if (news_push_extra.has("gid")) {
                    // gid is read as a string and converted with Long.valueOf, so it must be
                    // decimal text such as "123".
                    bundle.putLong("gid", Long.valueOf(news_push_extra.getString("gid")));
                }
            }
            FragmentPage.teemoNewsNormal.startWithFlags(ctx, bundle, Intent.FLAG_ACTIVITY_NEW_TASK,0);
        } else {
            // All remaining pages share this Intent. NEW_TASK is required because the context may
            // not be an activity. Unknown pages fall through to HomeActivity.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("PUSH", true);
            if (page.equals("chat")) {//聊天
                intent.setClass(ctx, SessionActivity.class);
            } else if (page.equals("set")) {
                intent.setClass(ctx, HomeActivity.class);
                intent.putExtra("TabType", "timo");
            } else if (page.equals("members")) {//成员管理
                intent.setClass(ctx, FamilyManagerActivity.class);
            } else if (page.equals("home")) {
                intent.setClass(ctx, HomeActivity.class);
                intent.putExtra("TabType", "timo");
            } else if (page.equals("feedback")) {//意见反馈
                intent.setClass(ctx, FeedBackActivity.class);
            }  else if (page.equals("associator")) {
                // associator appends expired_flag to AppConfig.fileList, creating the list on
                // first use, then opens a signed mall info URL in HowDownAppActivity. Both
                // expired_flag and user_id must be present here.
                if (AppConfig.fileList == null) {
                    AppConfig.fileList = new ArrayList<>();
                }
                AppConfig.fileList.add(jsonObject.getString("expired_flag"));
                // TreeMap keeps the parameters in key order (id, stamp, token) for
                // Utils.signParams. If signing throws, url stays empty and the activity still
                // starts.
                Map<String, String> params = new TreeMap<String, String>();
                params.put("id", jsonObject.getString("user_id"));
                params.put("stamp", "" + System.currentTimeMillis());
                params.put("token", PreferenceStore.getInstance().getToken());
                String url = "";
                try {
                    url = Utils.signParams(ApiUrls.voiceHost + "/mall/info.do?", params, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                intent.putExtra("id", jsonObject.getString("user_id"));
                intent.putExtra("url", url);
                intent.putExtra("title", "手表服务有效期");
                intent.setClass(ctx, HowDownAppActivity.class);
                ReportUtils.reportClick("apppush","renewals");
            } else if (page.equals("qqbind")) {//QQ绑定
                intent.setClass(ctx, QQBindActivity.class);
            } else if (page.equals("smsbind")) {
                intent.setClass(ctx, PhoneBindActivity.class);
            } else if (page.equals("rank")) {//好友运动排行,默认选中排行
                intent.setClass(ctx, HealthDetailActivity.class);
                intent.putExtra("UserId", user_id);
                intent.putExtra("ShowType", 1);
            } else if (page.equals("info")) {//健康页
                intent.setClass(ctx, HealthActivity.class);
                DeviceStateUpdater.currentUserId = user_id;
                intent.putExtra("UserId", user_id);
            } else if (page.equals("sport")) {//我的运动，默认选中列表
                intent.setClass(ctx, HealthDetailActivity.class);
                intent.putExtra("UserId", user_id);
                intent.putExtra("ShowType", 0);
            } else if (page.equals("medal")) {//获得勋章,跳转勋章列表也
                // Here extra must be an integer medal id, unlike the string-encoded object used by
                // friend pushes.
                int id_state = jsonObject.getInt("extra");
                intent.setClass(ctx, HealthMedalActivity.class);
                intent.putExtra("UserId", user_id);
                intent.putExtra("medalId", id_state);
            } else if (page.equals("measure")) {//量体，
                intent.setClass(ctx, HealthSetActivity.class);
                intent.putExtra("UserId", user_id);
            } else if (page.equals("report")) {//报告页
                intent.setClass(ctx, HealthReportActivity.class);
                intent.putExtra("UserId", user_id);
                intent.putExtra("height",-1);
                intent.putExtra("From","FromInitSet");
            } else if (page.equals("sport-share")) {//首页分享运动
                intent.setClass(ctx, HealthHomeShareActivity.class);
                intent.putExtra("UserId", user_id);
            } else if (page.equals("rank-share")) {//运动排行分享
                intent.setClass(ctx, HealthShareRankActivity.class);
                intent.putExtra("UserId", user_id);
                intent.putExtra("ShowType", 1);
            } else if (page.equals("medal-share")) {//勋章分享
                int id_state1 = jsonObject.getInt("extra");
                intent.setClass(ctx, HealthMedalShareActivity.class);
                intent.putExtra("UserId", user_id);
                intent.putExtra("medalId", id_state1);
            }else if (page.equals("sport-manage")) {//运动设置
                intent.setClass(ctx, HealthSpaceActivity.class);
                intent.putExtra("UserId", user_id);
            }else if (page.equals("vxpUpdated")) {//固件升级结果
                intent.setClass(ctx, FirmwareVersionActivity.class);
                intent.putExtra("UserId", user_id);
            }else if (page.equals("map")) { // 位置
                intent.setClass(ctx, LocationActivity.class);
                intent.putExtra("activity", "HomeActivity");
            }else if (page.equals("feed")) { // 帖子|评论
                // Builds the feed bean from top-level fields: sender becomes the sender's user id
                // and extra becomes the feed id. obj_id becomes the comment id only when type is
                // "comment", which also sets Input. For example, sender "5", extra "9", obj_id "3"
                // and type "comment" give user 5, feed 9, comment 3 and Input true.
                intent.setClass(ctx, FeedItemDetailActivity.class);
                FeedCommentItemBean feedBean = new FeedCommentItemBean();
                if(jsonObject.has("sender")){
                    String sender  = jsonObject.getString("sender");
                    if(!Utils.isBlank(sender)){
                        feedBean.sender.user_id = Long.valueOf(sender);
                    }
                }
                if(jsonObject.has("extra")) {
                    String feed_id  = jsonObject.getString("extra");//feed_id
                    if(!Utils.isBlank(feed_id)){
                        feedBean.setFeed_id(Long.valueOf(feed_id));
                    }
                }
                if(jsonObject.has("obj_id")){
                    String comment_id = jsonObject.getString("obj_id");
                    // type is read only when obj_id is present, and it must exist then, or
                    // JSONException aborts the launch.
                    if(jsonObject.getString("type").equals("comment") && !Utils.isBlank(comment_id)){//comment 为评论
                        feedBean.setComment_id(Long.valueOf(comment_id));
                        intent.putExtra("Input",true);
                    }
                }
                intent.putExtra("Bean",feedBean);
            }else if (page.equals("social")) { // 发现
                intent.setClass(ctx, HomeActivity.class);
                intent.putExtra("TabType", page);
            } else if (page.equals("phoneCharge")) { // 话费推送
                intent.setClass(ctx, QueryChargeActivity.class);
                intent.putExtra("from","push");
                intent.putExtra("user_id",user_id);
            } else if (page.equals("videoChat")) {//视频通话
                // A missing stamp counts as 0, so the invite is always treated as overdue. With
                // stamp 1,000,000 and a local time of 1,070,000, the gap is 70,000 ms, which
                // exceeds 60,000, so the timeout text is stored in PreferenceStore. HomeActivity
                // opens either way. This check uses the device clock, whereas PushCommonReciver
                // uses server time.
                long timestamp = jsonObject.has("stamp") ? jsonObject.getLong("stamp") : 0;
                long currentTimeMillis = System.currentTimeMillis();
                String s1 = "\"" + (jsonObject.has("title") ? (jsonObject.getString("title")) : "") + "\"的邀请已经超时啦~";
                if (currentTimeMillis - timestamp > 60 * 1000) {//推送超时
                    PreferenceStore preferenceStore = PreferenceStore.getInstance();
                    preferenceStore.setOfflineVideoCallOverdueToast(s1);
                }
                intent.setClass(ctx, HomeActivity.class);
            } else {
                intent.setClass(ctx, HomeActivity.class);
            }
            ctx.startActivity(intent);
        }
    }

    /** register push token */
    public void registerPushToken(Context context) {
        // Registers the UUID from Utils.getDeviceUuid as the client id under a fixed channel name.
        // Enum.valueOf throws IllegalArgumentException if that name is not a PushChannel constant.
        String clientId = Utils.getDeviceUuid();
        sendClientIdToServer(context, clientId,PushChannel.valueOf("umeng"));
    }

    /**
     * Acknowledgement kinds; getCode supplies the ack_type sent by sendClientActToServer.
     */
    public static enum PushAction {
        receive(1), click(2);

        private int code;

        PushAction(int code_) {
            this.code = code_;
        }

        public int getCode() {
            return code;
        }
    }
}
