package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.dialog.ActionSheet;
import cn.bradalin.tmred.gallery.GalleryItem;

/**
 * Item 0 saves the video to the album under a new name; item 1 asks to delete it from the cloud
 * album.
 */
class VideoActionSheetListener implements ActionSheet.ActionSheetListener {

    final VideoActivity activity;

    VideoActionSheetListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int which) {
        if (which == 0) {
            // The file name is the current time in milliseconds, so two calls within the same
            // millisecond would share a path.
            String savePath = AppConfig.videoDir
                    + System.currentTimeMillis() + ".mp4";
            this.activity.saveToAlbum(savePath);
        } else if (which == 1) {
            GalleryItem item = new GalleryItem();
            item.path = this.activity.path;
            item.id = this.activity.videoItemId;
            this.activity.showDeleteDialog(item);
        }
    }
}
