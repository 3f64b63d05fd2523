/*
 * Captures the sheet's item and position when the sheet opens. A save builds the target file path
 * and leaves the adapter to check for existing copies and to download. A delete goes through the
 * owning activity's confirmDelete.
 */
package cn.bradalin.tmred.adapter.imageadapter;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.dialog.ActionSheet;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * Action-sheet handler for items whose mediaType is not 0. Index 0 saves the video, and any other
 * index asks to delete the item at position.
 */
class SaveOptionsListener implements ActionSheet.ActionSheetListener {
    final ImagePagerAdapter owner;
    final GalleryItem item;
    final int saveType;
    final Bitmap bitmap;
    final LinearLayout layout;
    final String path;
    final int position;

    SaveOptionsListener(ImagePagerAdapter imagePagerAdapter, GalleryItem galleryItem, int saveType, Bitmap bitmap2,
                        LinearLayout linearLayout, String url, int position) {
        this.owner = imagePagerAdapter;
        item = galleryItem;
        this.saveType = saveType;
        bitmap = bitmap2;
        layout = linearLayout;
        path = url;
        this.position = position;
    }

    @Override
    public void onItemSelected(int index) {
        if (index == 0) {
            ReportUtils.reportClick("cloudalbum", "savesinglevideo");
            // For example, an item with id 42 is saved as videoDir followed by "42.mp4".
            String videopath = AppConfig.videoDir + item.id + ".mp4";
            owner.saveVideoToAlbum(item, videopath);
        } else if (position < owner.items.size()) {
            GalleryItem item = owner.items.get(position);
            owner.activity.confirmDelete(item);
        }
    }
}
