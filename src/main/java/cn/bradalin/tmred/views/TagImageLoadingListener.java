/*
 * After the default completion handling, stores the loaded image's URI as the target view's tag,
 * so the view records which image it last finished showing.
 */
package cn.bradalin.tmred.views;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class TagImageLoadingListener extends SimpleImageLoadingListener {
    final BottomPanel owner;

    TagImageLoadingListener(BottomPanel bottompanel) {
        owner = bottompanel;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        super.onLoadingComplete(imageUri, view, bitmap);
        view.setTag(imageUri);
    }
}
