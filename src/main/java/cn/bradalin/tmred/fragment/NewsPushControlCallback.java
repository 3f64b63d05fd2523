package cn.bradalin.tmred.fragment;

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
        // The setting is saved only after the server reports success; both outcomes refresh the
        // switch image so it matches the stored state.
        fragment.savePushSetting("key_news_push_control", pushType);
        fragment.updateSwitchImage();
    }

    @Override
    public void onFailure(Object... params) {
        fragment.updateSwitchImage();
    }
}
