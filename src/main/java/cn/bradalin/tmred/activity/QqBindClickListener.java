/*
 * Click handler on the push settings screen. It reports a click under the pushset page and the
 * pushsetqq item, then starts the QQ binding screen.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.utils.ReportUtils;

/**
 * QQ绑定点击监听器
 */
class QqBindClickListener implements View.OnClickListener {
    private final SetPushActivity activity;

    QqBindClickListener(SetPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("pushset", "pushsetqq");
        Intent intent = new Intent(activity, QQBindActivity.class);
        activity.startActivity(intent);
    }
}
