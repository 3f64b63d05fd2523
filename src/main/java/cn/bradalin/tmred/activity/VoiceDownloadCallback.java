/*
 * Finishes a voice download for one favorite. On success, every entry in the shared allFavors list
 * whose chatid matches the bean's gets the downloaded path from args[0] as its local voice url.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.bradalin.tmred.bean.ChatFavorM1Bean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.Utils;

class VoiceDownloadCallback implements ResultCallback {
    final MyCollectionDatasActivity activity;
    final ChatFavorM1Bean bean;
    final ProgressBar progressBar;
    final ImageView imageView;

    VoiceDownloadCallback(MyCollectionDatasActivity activity, ChatFavorM1Bean bean,
                          ProgressBar progressBar, ImageView imageView) {
        this.activity = activity;
        this.bean = bean;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess(Object... args) {
        for (ChatFavorM1Bean favor : MyCollectionDatasActivity.allFavors) {
            // favor.chatid is the receiver of equals, so a null chatid in allFavors throws.
            // Matching is by value, so duplicate entries all get the path.
            if (favor.chatid.equals(this.bean.chatid)) {
                String amrPath = (String) args[0];
                // A blank path leaves the matching entries untouched.
                if (!Utils.isBlank(amrPath)) {
                    favor.setLocalUrlForVoice(amrPath);
                }
            }
        }
    }

    @Override
    public void onFailure(Object... args) {
        // On failure the spinner is hidden and the voice icon shown again.
        this.progressBar.setVisibility(View.INVISIBLE);
        this.imageView.setVisibility(View.VISIBLE);
    }
}
