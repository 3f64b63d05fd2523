/*
 * Receives the result of changing the news push setting. On success the chosen push type is saved
 * under key_news_push_control and the switch image is updated. On failure only the switch image is
 * updated.
 */
package cn.bradalin.tmred.fragment;

import android.content.Context;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.dataManager.ResultCallback;

/**
 * 新闻推送控制
 */
class NewsPushControlCallback implements ResultCallback {
    private final NewsPushControlFragment fragment;
    private final int pushType;

    NewsPushControlCallback(NewsPushControlFragment fragment, int pushType) {
        this.fragment = fragment;
        this.pushType = pushType;
    }

    @Override
    public void onSuccess(Object... params) {
        if (fragment.getActivity() == null) {
            // The page is gone, but the service took the setting, so it is still stored.
            AppContextLike.getContext().getSharedPreferences("cn.bradalin.tmred", Context.MODE_PRIVATE)
                    .edit().putInt("key_news_push_control", pushType).apply();
            return;
        }
        fragment.savePushSetting("key_news_push_control", pushType);
        fragment.updateSwitchImage();
    }

    @Override
    public void onFailure(Object... params) {
        // With no activity there is no page left to refresh, so nothing is done.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.updateSwitchImage();
    }
}
