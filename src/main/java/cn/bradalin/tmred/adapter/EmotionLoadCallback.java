/*
 * Fills a Fresco image view once an emotion lookup succeeds. It takes the EmotionBean from the
 * first result argument, forces a square aspect ratio and loads the emotion's URL; a failure
 * leaves the view as it was.
 */
package cn.bradalin.tmred.adapter;

import cn.bradalin.tmred.bean.EmotionBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.ImageUtils;

import com.facebook.drawee.view.SimpleDraweeView;

class EmotionLoadCallback implements ResultCallback {
    final ChatListAdapter adapter;
    final SimpleDraweeView view;

    EmotionLoadCallback(ChatListAdapter adapter, SimpleDraweeView view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onSuccess(Object... objects) {
        EmotionBean emotion = (EmotionBean) objects[0];
        view.setAspectRatio(1.0f);
        ImageUtils.setFrescoImage(view, emotion.url);
    }

    @Override
    public void onFailure(Object... objects) {

    }
}
