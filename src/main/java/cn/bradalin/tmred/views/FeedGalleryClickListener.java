/*
 * Opens GalleryViewActivity on a feed item's images, starting at the tapped image's position. Each
 * image becomes a GalleryItem whose path is its local file when one is set, otherwise a large URL
 * picked from its photos.
 */
package cn.bradalin.tmred.views;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.GalleryViewActivity;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;

final class FeedGalleryClickListener implements android.view.View.OnClickListener {

    final FeedItemBean bean;
    final int position;
    
    FeedGalleryClickListener(FeedItemBean bean, int position) {
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when the bean is null or has no images, so no activity starts.
        if ((bean != null) && (bean.getImgList() != null) && (bean.getImgList().size() > 0)) {
            //启动动态相册查看器
            ArrayList<GalleryItem> list = new ArrayList<GalleryItem>();
            for (int i = 0; i < bean.getImgList().size(); i++) {
                GalleryItem item = new GalleryItem();
                // Utils.isBlank decides the source: a set localPath is used as the path, otherwise
                // pickLargeUrl over that image's photos supplies it.
                if (!Utils.isBlank(bean.getImgList().get(i).localPath)) {
                    item.path = bean.getImgList().get(i).localPath;
                } else {
                    item.path = FeedDataView.PhotoUrlPicker.pickLargeUrl(bean.getImgList().get(i).photos);
                }
                list.add(item);
            }
            
            Intent intent = new Intent();            
            intent.setClass(v.getContext(), GalleryViewActivity.class);
            intent.putExtra("ImageFrom", 3); //Feed 来源动态标示
            // position is passed as given, so it must index into the Paths list built above.
            intent.putExtra("CurrentPosition", position);
            intent.putExtra("Paths", list);
            v.getContext().startActivity(intent);
        }
    }

}
