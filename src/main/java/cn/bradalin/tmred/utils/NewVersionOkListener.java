/*
 * Handles the update button of the new-version dialog. It starts the download when a URL is
 * present and shows a short toast otherwise; either way it ends the flow through the callback and
 * dismisses the dialog.
 */
package cn.bradalin.tmred.utils;

import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.bean.ConfigInfoBean;

final class NewVersionOkListener implements View.OnClickListener {
    final ConfigInfoBean bean;

    NewVersionOkListener(ConfigInfoBean configInfoBean) {
        this.bean = configInfoBean;
    }

    @Override
    public void onClick(View view) {
        if (Utils.isBlank(this.bean.androidV.url)) {
            Toast.makeText(UpdateManager.context, "没有下载地址", Toast.LENGTH_SHORT).show();
        } else {
            // startUpdate may start nothing if this version's stored state shows a download
            // already started or finished.
            UpdateManager.startUpdate(this.bean);
            ReportUtils.reportClick("app", "appupdatenewversion");
        }
        if (UpdateManager.callback != null) {
            UpdateManager.callback.onResult(true);
        }
        UpdateManager.dialog.dismiss();
    }
}
