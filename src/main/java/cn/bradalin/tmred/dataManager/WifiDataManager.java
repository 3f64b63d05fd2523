/*
 * Sends the account's Wi-Fi requests: save, query, add and remove, each carrying the user id and
 * the account token. saveWifiInfo goes through httpGetSender, while the others go through
 * contextHttpManager. Every reply is decoded by a typed handler created with showToast false.
 * addWifi and removeWifi share sendWifiRequest and differ in op_type, 1 to add and 2 to remove,
 * and in which of id and password they pass.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.BasePageDataBean;
import cn.bradalin.tmred.bean.TimoSetSaveTrfcWifiInfoBean;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.TypedResponseHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.Utils;

public class WifiDataManager extends SharedDependencies {

    public static void saveWifiInfo(String userId, TypedResponseHandler.HttpResultCallback<TimoSetSaveTrfcWifiInfoBean> callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("user_id", userId);
        // The token is read at call time, so each request uses the token the account holds right
        // then.
        params.put("token", accountManager.getToken());
        httpGetSender.get(ApiUrls.wifiQueryUrl, params, new SaveWifiHandler(context, ApiUrls.wifiQueryUrl, false, callback));
    }

    public static void queryWifiInfo(String userId, TypedResponseHandler.HttpResultCallback<BasePageDataBean> callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("user_id", userId);
        params.put("token", accountManager.getToken());
        contextHttpManager.request(context, ApiUrls.wifiSearchUrl, params, new QueryWifiHandler(context, ApiUrls.wifiSearchUrl, false, callback));
    }

    public static void removeWifi(String userId, String id, String ssid, String bssid, String authMode, int type, TypedResponseHandler.HttpResultCallback<BasePageDataBean> callback) {
        // Passes a null password and passwd_needed 0; sendWifiRequest sends the password as an
        // empty string once Utils.isBlank rejects it.
        sendWifiRequest(userId, id, ssid, bssid, null, authMode, 0, 2, type, callback);
    }

    public static void addWifi(String userId, String ssid, String bssid, String passWord, String authMode, int passWordNeed, int type, TypedResponseHandler.HttpResultCallback<BasePageDataBean> callback) {
        // Passes a null id and keeps the caller's password and passwd_needed.
        sendWifiRequest(userId, null, ssid, bssid, passWord, authMode, passWordNeed, 1, type, callback);
    }

    private static void sendWifiRequest(String userId, String id, String ssid, String bssid, String password, String authMode, int passwordNeeded, int opType, int type, TypedResponseHandler.HttpResultCallback<BasePageDataBean> callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("user_id", userId);
        // For example, op_type 1 from addWifi is sent as "1".
        params.put("op_type", String.valueOf(opType));
        params.put("id", id);
        params.put("ssid", ssid);
        params.put("bssid", bssid);
        // A password that Utils.isBlank rejects is sent as "", so the field always carries a
        // string.
        params.put("passwd", Utils.isBlank(password) ? "" : password);
        // The shown security label is converted first; for example, "WPA2" goes out as "WPA2-PSK".
        params.put("auth_mode", toAuthMode(authMode));
        params.put("passwd_needed", String.valueOf(passwordNeeded));
        // type is sent as its decimal text, for example 3 becomes "3".
        params.put("type", new StringBuilder(String.valueOf(type)).toString());
        params.put("token", accountManager.getToken());
        contextHttpManager.request(context, ApiUrls.wifiSetUrl, params, new SetWifiHandler(context, ApiUrls.wifiSetUrl, false, callback));
    }

    // maps the displayed security type to the auth mode the server expects
    public static String toAuthMode(String source) {
        // A blank source is replaced with "无", so it ends up as "OPEN".
        if (Utils.isBlank(source)) {
            source = "无";
        }
        switch (source) {
            case "无":
                return "OPEN";
            case "WPA":
                return "WPA-PSK";
            case "WPA2":
                return "WPA2-PSK";
            // Any other label, for example "WEP", is sent unchanged.
            default:
                return source;
        }
    }
}
