package cn.bradalin.tmred.views;

import android.view.View;

import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * Close button of a guide card: the holder of the list removes the card.
 */
class GuideCloseClickListener implements View.OnClickListener {
    final FlowView.GuideView view;
    final FlowBean bean;

    GuideCloseClickListener(FlowView.GuideView view, FlowBean bean) {
        this.view = view;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("dynamic", "guideclose-" + bean.type + "-" + bean.id + "-" + bean.stamp);
        if (view.listener != null) {
            view.listener.onItemClick(bean);
        }
    }
}
