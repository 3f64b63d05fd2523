package cn.bradalin.tmred.views;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.HealthMedalActivity;
import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * Opens the medal screen on the medal the card announces.
 */
class SportMedalClickListener implements View.OnClickListener {
    final FlowView.FlowSportMedal view;
    final FlowBean bean;
    final int medalId;

    SportMedalClickListener(FlowView.FlowSportMedal view, FlowBean bean, int medalId) {
        this.view = view;
        this.bean = bean;
        this.medalId = medalId;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("dynamic", "attachment-" + bean.type + "-" + bean.id + "-" + bean.stamp);
        Intent intent = new Intent(view.getContext(), HealthMedalActivity.class);
        intent.putExtra("UserId", view.medalKey);
        intent.putExtra("medalId", medalId);
        view.getContext().startActivity(intent);
    }
}
