/*
 * Result callback for a group info update. On success it hides the upload progress, shows the
 * session's photo and name, and sets result code 300 with the name under "title" for the caller.
 * Failure changes nothing.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.ImageUtils;

class ChatGroupDetailSaveCallback implements ResultCallback {

    final ChatGroupDetailActivity activity;

    ChatGroupDetailSaveCallback(ChatGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... result) {
        activity.uploadProgress.setVisibility(View.GONE);
        ImageUtils.displayAvatar(activity.session.photo,
                activity.iconView, 2);
        activity.nameView.setText(activity.session.name);
        Intent intent = new Intent();
        intent.putExtra("title", activity.session.name);
        activity.setResult(300, intent);
    }

    @Override
    public void onFailure(Object... result) {
    }
}
