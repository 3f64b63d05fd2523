/*
 * Logs a help-click event, then starts HowDownAppActivity with a fixed FAQ list title and page URL
 * as extras; the scanner is not finished, so it stays underneath.
 */
package com.evrovan.upd.ZXing;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.HowDownAppActivity;
import cn.bradalin.tmred.utils.ReportUtils;

class HelpClickListener implements View.OnClickListener {

    final CaptureActivity activity;

    HelpClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("question", "qrcode");
        Intent intent = new Intent(activity, HowDownAppActivity.class);
        intent.putExtra("title", "常见问题列表");
        intent.putExtra("url", "http://faq.example/web/faqnew/question_2_0_0.html");
        activity.startActivity(intent);
    }
}
