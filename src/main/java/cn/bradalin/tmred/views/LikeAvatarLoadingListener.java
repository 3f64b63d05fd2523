package cn.bradalin.tmred.views;

import android.view.View;

import cn.bradalin.tmred.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Avatar load of one liker in the like row: an avatar that fails to load shows the default avatar.
 */
class LikeAvatarLoadingListener extends SimpleImageLoadingListener {
    final FeedDataView.LikeView owner;
    final CircleImageView avatar;

    LikeAvatarLoadingListener(FeedDataView.LikeView owner, CircleImageView avatar) {
        this.owner = owner;
        this.avatar = avatar;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        avatar.setImageResource(R.drawable.defalutavatar);
    }
}
