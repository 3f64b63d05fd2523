/*
 * Click handler on the push settings screen. It first reports a click under the pushset page and
 * the pushsetsms item, then starts the phone binding screen.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.utils.ReportUtils;

/**
 * 手机绑定点击监听器
 */
class PhoneBindClickListener implements View.OnClickListener {
    private final SetPushActivity activity;

    PhoneBindClickListener(SetPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("pushset", "pushsetsms");
        Intent intent = new Intent(activity, PhoneBindActivity.class);
        activity.startActivity(intent);
    }
}
