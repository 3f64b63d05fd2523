/*
 * Extends SimpleImageLoadingListener and overrides only the failure callback. Start, success and
 * cancel add nothing to the listener's defaults.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Load of one cell of the publish grid, a picture chosen on the phone: a picture that cannot be loaded shows the
 * photo placeholder while its path stays in the list.
 */
class LocalImageLoadCallback extends SimpleImageLoadingListener {
    final PublishActivity.ImageGridAdapter adapter;
    final String path;

    LocalImageLoadCallback(PublishActivity.ImageGridAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    /**
     * The loader's view is cast to ImageView, so this listener is meant only for image views.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ((ImageView) view).setImageResource(R.drawable.default_photo);
    }
}
