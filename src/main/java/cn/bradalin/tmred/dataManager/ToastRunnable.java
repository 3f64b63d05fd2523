/*
 * Shows the message entry of a stored JSON reply as a toast when run. As a Runnable it can be
 * handed to a handler or executor. A missing message key is only printed, and no toast appears.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class ToastRunnable implements Runnable {

    final JSONObject response;

    ToastRunnable(JSONObject response) {
        this.response = response;
    }

    @Override
    public void run() {
        try {
            UiHelper.showToast(response.getString(AppConfig.messageKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
