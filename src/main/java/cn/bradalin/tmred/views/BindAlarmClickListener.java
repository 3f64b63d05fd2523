/*
 * Handles the alarm prompt in the flow list: it logs the click with the item's type, id and stamp,
 * records the item id under "alert" with addGuideBlackList, then opens AlarmListViewActivity for
 * the prompt's source user.
 */
package cn.bradalin.tmred.views;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.AlarmListViewActivity;
import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.fragment.FlowMoreFragment;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * 设置报警
 */
class BindAlarmClickListener implements android.view.View.OnClickListener {

    final FlowView.BindView view;
    final FlowBean bean;
    
    BindAlarmClickListener(FlowView.BindView view, FlowBean bean) {
        this.view = view;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("dynamic", "bindguide-" +bean.type+"-"+bean.id+"-"+bean.stamp);
        PreferenceStore.getInstance().addGuideBlackList(bean.id, "alert");               
        Intent intent = new Intent();
        intent.putExtra("user_id", view.guideSource);
        // The activity is started from the view's listener cast to FlowMoreFragment, with request
        // code 1, so that listener must be a FlowMoreFragment or the cast throws.
        intent.setClass(view.getContext(), AlarmListViewActivity.class);
        ((FlowMoreFragment)view.listener).startActivityForResult(intent, 1);
    }

}
