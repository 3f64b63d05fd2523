/*
 * Static entry points for device and account requests. Each builds AppRequestParams with the
 * stored token and sends them through httpGetSender or contextHttpManager, inherited from
 * SharedDependencies along with context and preferences. Each request is paired with a handler
 * from this package that reports back through the caller's ResultCallback. The global
 * AppConfig.allUserInfo is read by syncFirmwareVersions and changed by unbindMemberAndFinish.
 * showHandleDialog builds the one dialog here, and its confirm button leads to the unbind
 * requests. fetchFeatureSupport caches results in preferences, and getCachedFeatureSupport reads
 * them back.
 */
package cn.bradalin.tmred.dataManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.BindTimoConfirmBean;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.TimoFeatureSupportBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ServerApi;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherFunctionHttpManager extends SharedDependencies {
    /**
     * Shows a confirm dialog: type 1 sends the device shutdown using confirmView, type 2 unbinds
     * the Timo user, and any other type just closes the dialog.
     */
    public static void showHandleDialog(final Context context, String message, int title, final int type, final View confirmView, final String timoId) {

        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // Shown first so the AlertDialog has built its own content; setting the inflated layout on
        // the window afterwards replaces it.
        dlg.show();

        Window window = dlg.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.handledialog, null);
        TextView tvContent = view.findViewById(R.id.content);
        // A non-null message wins over the title resource; with neither, the layout's own text
        // stays.
        if (message != null) {
            tvContent.setText(message);
        } else if (title != 0) {
            tvContent.setText(title);
        }
        window.setContentView(view);
        TextView tv = window.findViewById(R.id.btn_ok);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    ReportUtils.reportClick("setting", "settingshutdown");
                    unbindDevice(context, confirmView, timoId);
                } else if (type == 2) {
                    unbindUser(context, timoId);
                }
                // Dismissed after the request is sent, whatever the type.
                dlg.dismiss();
            }
        });

        TextView cancel = window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new DialogCancelListener(dlg));
    }

    /**
     * 解绑Timo
     */
    static void unbindDevice(final Context context, View view, String timoId) {
        // Reveals the caller's view before the request; the view must not be null.
        view.setVisibility(View.VISIBLE);
        AppRequestParams params = new AppRequestParams();
        params.put("token", preferences.getToken());
        params.put("user_id", timoId);
        // Sent with showProgress true; TimoOnlineCallback reports only through toasts and logs.
        httpGetSender.send(ApiUrls.timoShutdownUrl, params, new TimoOnlineCallback(context, ApiUrls.timoShutdownUrl, true));
    }

    /**
     * 删除Timo好友
     */
    private static void unbindUser(Context context, String timoId) {
        AppRequestParams params = new AppRequestParams();
        // Unlike the other requests, this one also carries the app version code and a millisecond
        // timestamp.
        params.put("app_version", "" + Utils.getVersionCode(context));
        params.put("stamp", String.valueOf(System.currentTimeMillis()));
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("user_id", timoId);
        // On a 200 reply UnbindUserCallback deletes the local contacts stored for timoId.
        contextHttpManager.send(context, ApiUrls.timoUnbindUrl, params, new UnbindUserCallback(context, ApiUrls.timoUnbindUrl, true, timoId));
    }


    public static void loadDeviceInfo(final ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("token", PreferenceStore.getInstance().getToken());
        // Parsing, and the cache fallback on network failure, happen in DeviceInfoCallback.
        httpGetSender.send(ApiUrls.timoStatusUrl, params, new DeviceInfoCallback(context, ApiUrls.timoStatusUrl, true, callback));
    }

    /**
     * 检查固件更新
     */
    public static void syncFirmwareVersions(final ResultCallback callback) {
        // Cached firmware lists keyed by device user id; the map is checked for null below, so an
        // absent cache just yields zero stamps.
        HashMap<String, ArrayList<DeviceBean.FirmWareVersion>> firmwareVersionsHash = DataStore.loadFirmware(context, preferences.getToken());
        AppRequestParams params = new AppRequestParams();
        params.put("token", PreferenceStore.getInstance().getToken());
        // One parameter per bound device, named by its user_id, with the stamp of the first cached
        // entry or 0. For device A with a cached list starting at stamp 1500 and device B with
        // none, the request carries A=1500 and B=0.
        for (int i = 0; i < AppConfig.allUserInfo.deviceBeans.size(); i++) {
            long firmwareLastStamp = 0;
            if (firmwareVersionsHash != null && firmwareVersionsHash.containsKey(AppConfig.allUserInfo.deviceBeans.get(i).getUser_id())) {

                ArrayList<DeviceBean.FirmWareVersion> firmwareVersions = firmwareVersionsHash.get(AppConfig.allUserInfo.deviceBeans.get(i).getUser_id());
                if (firmwareVersions != null && firmwareVersions.size() > 0) {
                    firmwareLastStamp = firmwareVersionsHash.get(AppConfig.allUserInfo.deviceBeans.get(i).getUser_id()).get(0).firmwareLastStamp;
                }
            }
            params.put(AppConfig.allUserInfo.deviceBeans.get(i).user_id, "" + firmwareLastStamp);
        }
        httpGetSender.send(ApiUrls.timoVersionGetUrl, params, new FirmwareVersionCallback(context, ApiUrls.timoVersionGetUrl, true, callback));
    }

    public static void unbindMemberAndFinish(Activity activity, String timoId) {
        // Resets the global bind confirmation to a new bean.
        AppConfig.bindTimoConfirm = new BindTimoConfirmBean();

        if (AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
            for (int i = 0; i < AppConfig.allUserInfo.members.size(); i++) {
                UserInfo.Member watch = new UserInfo.Member();
                // Every member whose user_id equals timoId is marked unbound locally with "0";
                // timoId must not be null.
                if (timoId.equals(AppConfig.allUserInfo.members.get(i).user_id)) {
                    AppConfig.allUserInfo.members.get(i).binded = "0";
                }
            }
        }
        // syncUserInfo is called after the local change, and the activity then closes with
        // RESULT_OK for its caller.
        ServerApi.syncUserInfo(activity);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public static void requestUserInfo(Context context, String targetUserId, final ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("user_id", targetUserId);
        // Builds the handler with the caller's context instead of the shared one.
        httpGetSender.send(ApiUrls.timoContactAutocallUrl, params, new UserInfoPassThroughCallback(context, ApiUrls.timoContactAutocallUrl, true, callback));
    }


    /**
     * 获取社交设置开关
     */
    public static void fetchWatchSetting(String timoId, final ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("token", preferences.getToken());
        params.put("user_id", timoId);
        // Sent without a progress indicator; WatchSettingCallback turns the reply into a
        // WatchSettingBean.
        httpGetSender.send(ApiUrls.socialGetSwitchsUrl, params, new WatchSettingCallback(context, ApiUrls.socialGetSwitchsUrl, false, callback));
    }

    /**
     * 设置Timo配置
     */
    public static void setTimoConfig(final String configName, int value, String timoId, final int test, final ResultCallback callback) {
        // The setting is sent as a one-key JSON string: configName "mode" with value 3 becomes
        // {"mode":3}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(configName, value);
        } catch (JSONException e) {
            // put can fail here only for a null name, which is rethrown unchecked.
            throw new RuntimeException(e);
        }

        AppRequestParams params = new AppRequestParams();
        params.put("token", preferences.getToken());
        params.put("user_id", timoId);
        params.put("setting", jsonObject.toString());
        // The test flag is sent as its decimal string.
        params.put("test", String.valueOf(test));
        LogUtils.d("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager",
                "TimoConfigSet params=====user_id=" + timoId + ", setting=" + jsonObject.toString() + ", test=" + test);
        // TimoConfigCallback passes the server's error code on to onFailure.
        contextHttpManager.send(context, ApiUrls.watchSettingSetUrl, params, new TimoConfigCallback(context, ApiUrls.watchSettingSetUrl, false, callback));
    }

    /**
     * 设置SOS开关状态
     */
    public static void setSosSwitch(int isOpen, final ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("token", preferences.getToken());
        // isOpen is sent as its decimal string, so 1 becomes "1".
        params.put("sos_switch", "" + isOpen);
        contextHttpManager.send(context, ApiUrls.sosControlUrl, params, new SetSosSwitchCallback(context, ApiUrls.sosControlUrl, false, callback));

    }

    /**
     * 获取SOS开关状态
     */
    public static void fetchSosSwitch(final ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("token", preferences.getToken());
        // The state comes back through onSuccess with the integer sos_switch.
        httpGetSender.send(ApiUrls.sosInfoUrl, params, new GetSosSwitchCallback(context, ApiUrls.sosInfoUrl, false, callback));
    }

    /**
     * 设置看看推送开关
     */
    public static void setKankanPush(int pushSwitch, final ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("kankan_push", String.valueOf(pushSwitch));
        params.put("token", preferences.getToken());
        // KankanPushCallback reports onSuccess or onFailure for this reply.
        contextHttpManager.send(context, ApiUrls.pushSwitchControlUrl, params, new KankanPushCallback(context, ApiUrls.sosControlUrl, false, callback));
    }

    /**
     * 获取Timo某项功能支持
     */
    public static void fetchFeatureSupport(String timoId, final ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("token", preferences.getToken());
        params.put("user_id", timoId);
        // timoId is passed to the handler so the parsed result is stored under it.
        httpGetSender.send(ApiUrls.timoFeatureSupportUrl, params, new FeatureSupportCallback(context, ApiUrls.timoFeatureSupportUrl, false, timoId, callback));
    }

    /**
     * Always returns a bean: a blank cache gives one with default fields, and keys missing from
     * the cache leave their fields unset.
     */
    public static TimoFeatureSupportBean getCachedFeatureSupport(String timoId) {
        TimoFeatureSupportBean support = new TimoFeatureSupportBean();
        if (!Utils.isBlank(preferences.getTimoFeatureSupport(timoId))) {
            try {
                JSONObject jsonObject = new JSONObject(preferences.getTimoFeatureSupport(timoId));
                LogUtils.d("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager", "getCacheTimoSupport===" + jsonObject.toString());
                if (jsonObject.has("sliced_classroom_mode")) {
                    support.setSliced_classroom_mode(jsonObject.getInt("sliced_classroom_mode"));
                }
                if (jsonObject.has("auto_answer_call")) {
                    support.setAuto_answer_call(jsonObject.getInt("auto_answer_call"));
                }
                if (jsonObject.has("scene_holiday_switch")) {
                    support.setScene_holiday_switch(jsonObject.getInt("scene_holiday_switch"));
                }
                if (jsonObject.has("cloud_image")) {
                    support.setCloud_image(jsonObject.getInt("cloud_image"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return support;
    }
}
