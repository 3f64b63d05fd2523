/*
 * Handles the fence prompt in the flow list: it logs the click with the item's type, id and stamp,
 * records the item id under "fence" with addGuideBlackList, then opens FenceActivity with From set
 * to Flow.
 */
package cn.bradalin.tmred.views;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.FenceActivity;
import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.fragment.FlowMoreFragment;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * 设置电子围栏
 */
class BindFenceClickListener implements android.view.View.OnClickListener {

    final FlowView.BindView view;
    final FlowBean bean;
    
    BindFenceClickListener(FlowView.BindView view, FlowBean bean) {
        this.view = view;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("dynamic", "bindguide-" +bean.type+"-"+bean.id+"-"+bean.stamp);
        PreferenceStore.getInstance().addGuideBlackList(bean.id, "fence");               
        Intent intent = new Intent();
        intent.setClass(view.getContext(), FenceActivity.class);
        // The fragment cast below requires the view's listener to be a FlowMoreFragment; the
        // result returns to it under request code 1.
        intent.putExtra("From", "Flow");
        ((FlowMoreFragment)view.listener).startActivityForResult(intent, 1);                
    }
}
