/*
 * Takes the report as a JSON string, keeps both the raw text and its Gson-parsed MedicalReportBean
 * on the report activity, and refreshes the bubble; failure shows a short network-failure toast.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.MedicalReportBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class HealthReportDataCallback implements ResultCallback {
    final HealthReportActivity activity;

    HealthReportDataCallback(HealthReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        activity.report = (String) args[0];
        activity.reportBean = activity.gson.fromJson(activity.report, MedicalReportBean.class);
        activity.refreshBubble();
    }

    @Override
    public void onFailure(Object... args) {
        Toast.makeText(activity, R.string.netfail, Toast.LENGTH_SHORT).show();
    }
}
