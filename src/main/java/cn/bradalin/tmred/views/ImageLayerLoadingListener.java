/*
 * Shows an image loaded by Universal Image Loader, setting the stored ImageView's layer type from
 * the bitmap's size; start, failure and cancel events are ignored.
 */
package cn.bradalin.tmred.views;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ImageLayerLoadingListener
    implements ImageLoadingListener
{

    final ImageView imageView;

    ImageLayerLoadingListener(ImageView imageview)
    {
        imageView = imageview;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view)
    {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failreason)
    {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
    {
        // A bitmap wider or taller than 4096 px gets a software layer, anything else a hardware
        // one: 5000x300 goes to software, 4096x4096 to hardware. The layer is set on the stored
        // view, the bitmap on the view passed in.
        if(bitmap.getWidth() > 4096 || bitmap.getHeight() > 4096)
            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        else
            imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ((ImageView)view).setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
    }
}
