/*
 * Sizes a SimpleDraweeView to a fixed width once its final image is known, choosing the height
 * that keeps the image's aspect ratio. The given layout params are changed in place and set back
 * on the view.
 */
package cn.bradalin.tmred.adapter;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

final class ResizeImageListener extends BaseControllerListener {
    final ViewGroup.LayoutParams layoutParams;
    final int targetWidth;
    final SimpleDraweeView imageView;

    ResizeImageListener(ViewGroup.LayoutParams layoutParams, int targetWidth, SimpleDraweeView imageView) {
        this.layoutParams = layoutParams;
        this.targetWidth = targetWidth;
        this.imageView = imageView;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        if (imageInfo != null) {
            int height = ((ImageInfo) imageInfo).getHeight();
            int width = ((ImageInfo) imageInfo).getWidth();
            layoutParams.width = targetWidth;
            // The product is computed in int before the float division and truncated afterwards;
            // for example, width 300 with a 600x401 image gives 120300 / 600 = 200.5, so the
            // height is 200.
            layoutParams.height = (int) ((float) (targetWidth * height) / width);
            imageView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        // On failure the stack trace is printed and the layout is left unchanged.
        throwable.printStackTrace();
    }
}
