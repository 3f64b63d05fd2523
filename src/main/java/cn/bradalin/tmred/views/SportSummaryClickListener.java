package cn.bradalin.tmred.views;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.HealthDetailActivity;
import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * Opens the sport details of the watch from a sport summary card.
 */
class SportSummaryClickListener implements View.OnClickListener {
    final FlowView.FlowImgView view;
    final FlowBean bean;

    SportSummaryClickListener(FlowView.FlowImgView view, FlowBean bean) {
        this.view = view;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("dynamic", "attachment-" + bean.type + "-" + bean.id + "-" + bean.stamp);
        Intent intent = new Intent(view.getContext(), HealthDetailActivity.class);
        intent.putExtra("UserId", view.imageTag);
        view.getContext().startActivity(intent);
    }
}
