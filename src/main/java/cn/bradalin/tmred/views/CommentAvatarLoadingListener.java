/*
 * Image loader listener for a comment row's avatar: when loading fails, the view gets the
 * defalutavatar drawable, and other events keep the base class's empty handling.
 */
package cn.bradalin.tmred.views;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Avatar load of the comment row: an avatar that fails to load shows the default avatar.
 */
class CommentAvatarLoadingListener extends SimpleImageLoadingListener {
    final FeedDataView.CommentView owner;

    CommentAvatarLoadingListener(FeedDataView.CommentView owner) {
        this.owner = owner;
    }

    /**
     * The view is cast to ImageView, so this listener must only be used with image views.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ((ImageView) view).setImageResource(R.drawable.defalutavatar);
    }
}
