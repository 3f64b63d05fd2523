/*
 * Opens LocationActivity for a flow attachment: it logs an attachment click with the item's type,
 * id and stamp, passes the view's imageTag as user_id with activity set to Flow, and slides the
 * new screen in.
 */
package cn.bradalin.tmred.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.LocationActivity;
import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.utils.ReportUtils;

class FlowImageClickListener implements android.view.View.OnClickListener {

    final FlowView.FlowImgView view;
    final FlowBean bean;
    
    FlowImageClickListener(FlowView.FlowImgView view, FlowBean bean) {
        this.view = view;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("dynamic", "attachment-" +bean.type+"-"+bean.id+"-"+bean.stamp);
        Intent intent = new Intent(view.getContext(), LocationActivity.class);
        intent.putExtra("activity", "Flow");
        intent.putExtra("user_id", view.imageTag);
        // The transition call casts the context, so the view must sit in an Activity.
        view.getContext().startActivity(intent);
        ((Activity)view.getContext()).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

}
