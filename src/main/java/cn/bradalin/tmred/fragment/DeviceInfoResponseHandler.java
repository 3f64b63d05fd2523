/*
 * Handles the device-info JSON reply for the home fragment. It parses the response and checks
 * firmware versions when parsing reports device beans. Then, only while the fragment is attached,
 * it logs the device count, rebuilds the device pages, checks hardware for the current user and
 * shows device dialogs. A parse exception is logged and skips every later step, and network
 * failures are ignored.
 */
package cn.bradalin.tmred.fragment;

import android.content.Context;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DeviceStateUpdater;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceInfoResponseHandler extends JsonResponseHandler {
    final TimoFragment fragment;

    DeviceInfoResponseHandler(TimoFragment fragment, Context context, String url,
                               boolean showLoading) {
        super(context, url, showLoading);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            boolean hasDeviceBeans = parseDeviceInfo(response, fragment.mContext);
            if (hasDeviceBeans) {
                fragment.checkFirmwareVersions(AppConfig.allUserInfo.deviceBeans);
            }
            // The isAdded check means a reply that arrives after the fragment is detached skips
            // all page and dialog work.
            if (fragment.isAdded()) {
                LogUtils.debug(TimoFragment.TAG, "getdevice info==="
                        + AppConfig.allUserInfo.deviceBeans.size());
                fragment.refreshDevicePages();
                fragment.checkWeakHardware(DeviceStateUpdater.currentUserId);
                fragment.showDeviceDialogs();
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error(TimoFragment.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(TimoFragment.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
    }
}
