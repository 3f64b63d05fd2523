/*
 * Handles the study prompt in the flow list: it logs the click with the item's type, id and stamp,
 * records the item id under "study", then looks up the member for the prompt's source user and
 * opens the scene settings for them.
 */
package cn.bradalin.tmred.views;

import android.app.Activity;
import android.view.View;

import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Navigator;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;

class BindStudyClickListener implements android.view.View.OnClickListener {

    final FlowView.BindView view;
    final FlowBean bean;
    
    BindStudyClickListener(FlowView.BindView view, FlowBean bean) {
        this.view = view;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("dynamic", "bindguide-" +bean.type+"-"+bean.id+"-"+bean.stamp);
        PreferenceStore.getInstance().addGuideBlackList(bean.id, "study");               
        UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(view.guideSource);
        // The view's context is cast to Activity, so the view must sit in an Activity.
        Navigator.openSceneSet((Activity)view.getContext(), member);
    }
}
