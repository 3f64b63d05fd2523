package cn.bradalin.tmred.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.LocationActivity;
import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * Opens the location screen of the watch that raised the SOS, as the fence card does.
 */
class SosImageClickListener implements View.OnClickListener {
    final FlowView.FlowImgView view;
    final FlowBean bean;

    SosImageClickListener(FlowView.FlowImgView view, FlowBean bean) {
        this.view = view;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("dynamic", "attachment-" + bean.type + "-" + bean.id + "-" + bean.stamp);
        Intent intent = new Intent(view.getContext(), LocationActivity.class);
        intent.putExtra("activity", "Flow");
        intent.putExtra("user_id", view.imageTag);
        view.getContext().startActivity(intent);
        ((Activity) view.getContext()).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }
}
