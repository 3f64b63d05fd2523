/*
 * Opens the share dialog for one feed. It passes the "feedhome" page name, the captured bitmap,
 * the fragment's shotLayout and wxApi, the feed bean, and null as the last argument.
 */
package cn.bradalin.tmred.fragment;

import android.graphics.Bitmap;

import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.dialog.FeedActionDialogs;

class FeedShareImageCallback implements FeedActionDialogs.ItemCallback {
    final SocialFragment fragment;
    final Bitmap bitmap;
    final FeedItemBean bean;

    FeedShareImageCallback(SocialFragment fragment, Bitmap bitmap, FeedItemBean bean) {
        this.fragment = fragment;
        this.bitmap = bitmap;
        this.bean = bean;
    }

    @Override
    public void invoke() {
        FeedActionDialogs.showShareDialog(
                fragment.getActivity(), "feedhome", bitmap,
                fragment.shotLayout, fragment.wxApi, bean, null
        );
    }
}
