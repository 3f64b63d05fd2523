/*
 * Handles the reply to leaving a family. On code 200 it syncs user info and wipes all local data
 * tied to the user and the family, then opens StartScanningActivity in a new task and calls
 * onSuccess. Any other code only shows the server message. Any exception is printed and swallowed,
 * so the caller gets no callback in that case. A transport failure calls onFailure.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.bradalin.tmred.activity.StartScanningActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.BindTimoConfirmBean;
import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.database.FeedDatabase;
import cn.bradalin.tmred.fragment.SocialFragment;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ServerApi;
import cn.bradalin.tmred.utils.Utils;

import org.json.JSONObject;

/**
 * 离开家庭
 */
final class LeaveFamilyCallback extends JsonResponseHandler {
    final ResultCallback callback;

    LeaveFamilyCallback(Context ctx, String url, boolean b, ResultCallback callback) {
        super(ctx, url, b);
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            int code = json.getInt("code");
            if (code == 200) {
                ServerApi.syncUserInfo(SharedDependencies.context);
                Utils.deleteUserInfo(PreferenceStore.getInstance().getToken());
                FileUtils.deleteAsync(AppConfig.rootDir);
                // These deletes read the user id and family id from preferences, so they must run
                // before setFamilyId("") below, or they would match the empty family id.
                SharedDependencies.database.deleteChatMsgs(SharedDependencies.preferences.getUserId(), SharedDependencies.preferences.getFamilyId());
                SharedDependencies.database.deleteApplyRequests(SharedDependencies.preferences.getUserId(), SharedDependencies.preferences.getFamilyId());
                AppConfig.chatMsgs.clear();
                AppConfig.feedBackList.clear();
                AppConfig.feedBacks.clear();
                // The pending bind confirmation is replaced by an empty bean, so a later
                // registerBaby must fill in its udid again.
                AppConfig.bindTimoConfirm = new BindTimoConfirmBean();
                SharedDependencies.preferences.setFamilyId("");
                SocialFragment.commentNum = 0;
                // The key is the user id plus "_Comment_News"; for example, user id 42 gives
                // "42_Comment_News", reset here to 0.
                SharedDependencies.preferences.saveInt(SharedDependencies.preferences.getUserId() + "_Comment_News", 0);
                FeedDatabase.getInstance().deleteByUserId(SharedDependencies.preferences.getUserId());
                TimelineCacheManager.clearTimeline();
                ChatMsgDao.getInstance().deleteByLoginUser(SharedDependencies.preferences.getUserId());
                ContactDao.getInstance().deleteAllContacts();
                SocialFragment.pendingFeedRefresh = true;
                Intent i = new Intent(SharedDependencies.context, StartScanningActivity.class);
                // Starting an activity from a context that may not be an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SharedDependencies.context.startActivity(i);
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (json.has("message")) {
                    Toast.makeText(SharedDependencies.context, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // Unlike most handlers here, this one neither calls super.onFailure nor shows a toast.
        if (callback != null) {
            callback.onFailure();
        }
    }
}
