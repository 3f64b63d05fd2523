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

    VideoActionSheetListener(VideoActivity paramVideoActivity) {
        this.activity = paramVideoActivity;
    }

    @Override
    public void onItemSelected(int paramInt) {
        if (paramInt == 0) {
            // The file name is the current time in milliseconds, so two calls within the same
            // millisecond would share a path.
            String str1 = AppConfig.videoDir
                    + System.currentTimeMillis() + ".mp4";
            this.activity.saveToAlbum(str1);
        } else if (paramInt == 1) {
            GalleryItem localGalleryItem = new GalleryItem();
            localGalleryItem.path = this.activity.path;
            localGalleryItem.id = this.activity.videoItemId;
            this.activity.showDeleteDialog(localGalleryItem);
        }
    }
}
