/*
 * Handles the invite prompt in the flow list: it logs the click with the item's type, id and
 * stamp, records the item id under "invite" with addGuideBlackList, then opens
 * InviteOtherMemberActivity with JumpType 1.
 */
package cn.bradalin.tmred.views;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.InviteOtherMemberActivity;
import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.fragment.FlowMoreFragment;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;

class BindInviteClickListener implements android.view.View.OnClickListener {

    final FlowView.BindView view;
    final FlowBean bean;
    
    BindInviteClickListener(FlowView.BindView view, FlowBean bean) {
        this.view = view;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("dynamic", "bindguide-" +bean.type+"-"+bean.id+"-"+bean.stamp);
        PreferenceStore.getInstance().addGuideBlackList(bean.id, "invite");
        Intent intent = new Intent();
        intent.putExtra("JumpType", 1);
        // The fragment cast below requires the view's listener to be a FlowMoreFragment; the
        // result returns to it under request code 1.
        intent.setClass(view.getContext(), InviteOtherMemberActivity.class);
        ((FlowMoreFragment)view.listener).startActivityForResult(intent, 1);
    }
}
