/*
 * Handles taps on a feed image by its numeric id: each of ids 1 to 4 logs its own feedhome click,
 * id 2 also opens WebActivity on the image's configured URL, and ids 3 and 4 call the callback's
 * onBlankClick. Any other id does nothing.
 */
package cn.bradalin.tmred.views;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.WebActivity;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.utils.ReportUtils;

final class FeedImageClickListener implements android.view.View.OnClickListener {

    final FeedItemBean.Imgs imgs;
    final FeedDataView.FeedActionListener callback;
    
    FeedImageClickListener(FeedItemBean.Imgs imgs, FeedDataView.FeedActionListener callback) {
        this.imgs = imgs;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (imgs.id == 1) {
            ReportUtils.reportClick("feedhome", "feedinviteguide");
        } else if (imgs.id == 2) {
            ReportUtils.reportClick("feedhome", "feedtaskactivity");
            Intent intent = new Intent(v.getContext(), WebActivity.class);
            // imgs.config is read only for id 2, so only those images need a config.
            intent.putExtra("url", imgs.config.url);
            intent.putExtra("title", "手表");
            v.getContext().startActivity(intent);
        } else if (imgs.id == 3) {
            ReportUtils.reportClick("feedhome", "feedtaskbirthday");
            // The callback may be null; then ids 3 and 4 only log the click.
            if (callback != null) {
                callback.onBlankClick();
            }
        } else if (imgs.id == 4) {
            ReportUtils.reportClick("feedhome", "feedtaskimagepub");
            if (callback != null) {
                callback.onBlankClick();
            }
        }
    }

}
