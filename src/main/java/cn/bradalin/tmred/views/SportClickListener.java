package cn.bradalin.tmred.views;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.HealthActivity;
import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * Opens the watch's sport (health) screen from a sport card.
 */
class SportClickListener implements View.OnClickListener {
    final FlowView.FlowImgView view;
    final FlowBean bean;

    SportClickListener(FlowView.FlowImgView view, FlowBean bean) {
        this.view = view;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("dynamic", "attachment-" + bean.type + "-" + bean.id + "-" + bean.stamp);
        Intent intent = new Intent(view.getContext(), HealthActivity.class);
        intent.putExtra("UserId", view.imageTag);
        intent.putExtra("toHome", false);
        view.getContext().startActivity(intent);
    }
}
