/*
 * Builds and posts video-call trace reports through one eagerly created instance. The three-string
 * sendPing wraps page, op and tag in a TraceBean and passes it to the bean overload, which turns
 * the bean's fields, the logged-in user id and device and app details into request parameters and
 * hands them to ReportUtils.postParams.
 */
package cn.bradalin.tmred.videocall.manger;

import android.os.Build;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PhoneUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.videocall.bean.TraceBean;

/**
 * 数据上报trace 管理类
 */
public class TraceManager {

    private static final String PARM_TAG = "_Param";
    private static final String TAG = TraceManager.class.getSimpleName();


    private static AppHttpClient httpClient = new AppHttpClient();

    private static TraceManager instance = new TraceManager();

    public static TraceManager getInstance(){
        return instance;
    }

    private TraceManager(){
    }

    public void sendPing(String page, String op, String tag){
        TraceBean<String> traceBean = new TraceBean<String>();
        traceBean.page = page;
        traceBean.op   = op;
        traceBean.tag  = tag;
        sendPing(traceBean);
    }

    public void sendPing(TraceBean traceBean){

        AppRequestParams params = new AppRequestParams();

        // A null sessionId is replaced by an empty string in the caller's own bean, so the bean is
        // changed as a side effect.
        if(traceBean.sessionId == null){
            traceBean.sessionId = "";
        }
        params.put("sessionId", traceBean.sessionId);
        params.put("page", traceBean.page);
        params.put("op", traceBean.op);
        params.put("tag", traceBean.tag);
        // ext is only sent when non-null, serialised to a JSON string by JsonUtils.toJson2.
        if(traceBean.ext!=null){
            params.put("ext", JsonUtils.toJson2(traceBean.ext));
        }

        // Comes from the stored "userid" preference via X1UserManager.
        String userId = X1UserManager.getInstance().getLoginUserId();
        params.put("user_id", userId);

        //---------------------------------------
        // user device info.
        String deviceModel = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // Spaces are stripped from the model, e.g. "SM G9500" becomes "SMG9500"; a blank model is
        // sent as it is.
        if(!Utils.isBlank(deviceModel)){
            deviceModel = deviceModel.replaceAll(" ", "");
        }

        params.put("platform", deviceModel); //Build.MODEL
        params.put("device", "android");
        params.put("app_version", String.valueOf(Utils.getCurrentVersionCode()));
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("channel_id", "0");
        params.put("app_build", Utils.getVersionName());
        params.put("battery", AppConfig.density+"");
        params.put("app_package_id", "101");
        params.put("app_package_name", "cn.bradalin.tmred");
        if(!Utils.isBlank(manufacturer)){
            params.put("manufacturer", manufacturer);
        }

        // rom_version, like manufacturer above, is only added when there is a value.
        String romType = PhoneUtils.RomType.detectRomVersion();
        if(AppStringUtils.isNotEmpty(romType)){
            params.put("rom_version", romType);
        }
        params.put("uuid", Utils.getDeviceUdid());
        params.put("udid", Utils.getDeviceUuid());

        // Logged under "TraceManager_X1_TRAC"; the post's outcome is not checked and nothing is
        // returned to the caller.
        LogUtils.log(TAG+"_X1_TRAC", "send trace:" + params.toParamString());
        ReportUtils.postParams(params);

    }
}
