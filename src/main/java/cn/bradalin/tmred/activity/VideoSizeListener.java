/*
 * Once the video's thumbnail loads, it sizes the VideoView to the thumbnail's aspect ratio, fitted
 * to the screen and centred, then binds the video at activity.path. The binding happens even when
 * no bitmap arrived.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bradalin.tmred.gallery.ThumbnailLoader;
import cn.bradalin.tmred.utils.LogUtils;

class VideoSizeListener implements ThumbnailLoader.ImageLoadListener {
    
    final VideoActivity activity;
    
    VideoSizeListener( VideoActivity activity ) {
        this.activity = activity;
    }
    
    @Override
    public void onBitmapLoaded( String imageUri, ImageView imageView, Bitmap bitmap ) {
        if ( null != bitmap ) {
            LogUtils.error( "VideoActivity",
                "[setup()]##### birmap.getWidth()====" + bitmap.getWidth()
                + ", bitmap.getHeight===" + bitmap.getHeight() );
            activity.lastPosition = BaseActivity.screenWidth;
            // It fits to the width first, with lastPosition as width and savedPosition as height.
            // For a 1080x1920 screen and a 640x360 thumbnail, the height is 1080*360/640 = 607 in
            // integer math, giving 1080x607.
            activity.savedPosition = BaseActivity.screenWidth * bitmap.getHeight() / bitmap.getWidth();
            
            // If that is taller than the screen, it fits to the height instead. A 360x1280
            // thumbnail gives 3840, so the height becomes 1920 and the width 1920*360/1280 = 540.
            if ( activity.savedPosition > BaseActivity.screenHeight ) {
                activity.savedPosition = BaseActivity.screenHeight;
                activity.lastPosition = BaseActivity.screenHeight * bitmap.getWidth() / bitmap.getHeight();
            }
            
            LogUtils.error( "VideoActivity",
                "[setup()]##### videoWidth====" + activity.lastPosition
                + ", videoHeight====" + activity.savedPosition );

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( activity.lastPosition, activity.savedPosition );
            params.addRule( RelativeLayout.CENTER_IN_PARENT );
            activity.videoView.setLayoutParams( params );
        }

        Uri uri = Uri.parse( activity.path ); // 指定视频文件的路径
        activity.videoView.setVideoURI( uri ); // 将视频绑定到videoView组件上
    }
}
