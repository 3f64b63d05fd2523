package cn.bradalin.tmred.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.AlarmListViewActivity;
import cn.bradalin.tmred.activity.FenceActivity;
import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.fragment.FlowMoreFragment;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Navigator;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * Opens the setting a guide card suggests (alarms, safe zones or study hours), as the bind card's
 * buttons do, and blacklists that guide.
 */
class GuideImageClickListener implements View.OnClickListener {
    final FlowView.GuideView view;
    final FlowBean bean;
    final FlowBean.GuideAnother guide;

    GuideImageClickListener(FlowView.GuideView view, FlowBean bean, FlowBean.GuideAnother guide) {
        this.view = view;
        this.bean = bean;
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("dynamic", "guide-" + bean.type + "-" + bean.id + "-" + bean.stamp);
        String type = guide.type == null ? "" : guide.type.toLowerCase();
        PreferenceStore.getInstance().addGuideBlackList(bean.id, type);
        if (type.equals("alert")) {
            Intent intent = new Intent();
            intent.putExtra("user_id", view.guideType);
            intent.setClass(view.getContext(), AlarmListViewActivity.class);
            ((FlowMoreFragment) view.listener).startActivityForResult(intent, 1);
        } else if (type.equals("fence")) {
            Intent intent = new Intent();
            intent.setClass(view.getContext(), FenceActivity.class);
            intent.putExtra("From", "Flow");
            ((FlowMoreFragment) view.listener).startActivityForResult(intent, 1);
        } else if (type.equals("study")) {
            UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(view.guideType);
            Navigator.openSceneSet((Activity) view.getContext(), member);
        }
    }
}
