/*
 * Handles the firmware-version HTTP response for a TimoFragment. The inherited
 * parseFirmwareVersionInfo reads the JSON first, and then the fragment checks for an upgrade and
 * calls refreshRedPoint.
 */
package cn.bradalin.tmred.fragment;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class FirmwareVersionResponseHandler extends JsonResponseHandler {

    final TimoFragment fragment;

    FirmwareVersionResponseHandler(TimoFragment fragment, Context context, String action, boolean flag) {
        super(context, action, flag);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // All three calls share one try block, so a JSON or Gson parse error skips
        // checkFirmwareUpdate and refreshRedPoint and is only logged.
        try {
            parseFirmwareVersionInfo(response, fragment.mContext);
            fragment.checkFirmwareUpdate();
            fragment.refreshRedPoint();
        } catch (JsonSyntaxException e) {
            LogUtils.error(TimoFragment.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(TimoFragment.TAG, e.getMessage(), e);
        }

    }

    @Override
    public void onFailure(Throwable error) {
        // Request failures are only logged; the fragment is not told.
        LogUtils.error(TimoFragment.TAG, error.getMessage(), error);
    }
}
