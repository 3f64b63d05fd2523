package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.HowDownAppActivity;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Click handler that reports the renewal click, marks the device through DialogUtils, builds a
 * signed mall URL from the device's user id, the current time and the stored token, opens
 * HowDownAppActivity with it and then dismisses the dialog.
 */
final class RenewalMallClickListener implements View.OnClickListener {

    final DeviceBean device;

    final Context context;

    final AlertDialog dialog;

    RenewalMallClickListener(DeviceBean device, Context context, AlertDialog dialog) {
        this.device = device;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("setting", "dialogrenewals");
        DialogUtils.markRenewalShownForDays(device);
        Intent it = new Intent();
        // A TreeMap keeps the parameters sorted by key, so the order passed to signParams is
        // always id, stamp, token, v.
        Map<String, String> ps = new TreeMap<String, String>();
        ps.put("id", device.user_id);
        // The timestamp is the current time in milliseconds turned into a decimal string.
        ps.put("stamp", System.currentTimeMillis() + "");
        ps.put("token", DialogUtils.settings.getToken());
        ps.put("v", "3");
        // Starts empty so that, if signing throws, the activity is still launched, only with an
        // empty url extra.
        String url = "";
        try {
            url = Utils.signParams(ApiUrls.voiceHost + "/mall/info.do?", ps, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        it.putExtra("id", device.user_id);
        it.putExtra("url", url);
        it.putExtra("title", "手表服务有效期");
        // The activity is started from the stored context before the dialog is dismissed.
        it.setClass(context, HowDownAppActivity.class);
        context.startActivity(it);
        dialog.dismiss();
    }
}
