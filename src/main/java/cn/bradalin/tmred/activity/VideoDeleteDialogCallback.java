/*
 * Runs when the user confirms deleting a video. It sends a delete request for that single gallery
 * item under the activity's babyId and hands the reply to DeleteVideoCallback, which reads the
 * activity and item back from this object.
 */
package cn.bradalin.tmred.activity;

import java.util.ArrayList;
import java.util.List;

import cn.bradalin.tmred.dataManager.BabyRequests;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.gallery.GalleryItem;

class VideoDeleteDialogCallback implements DialogUtils.ConfirmCallback {
    
    final VideoActivity activity;
    final GalleryItem videoItem;
    
    VideoDeleteDialogCallback( VideoActivity activity, GalleryItem videoItem ) {
        this.activity = activity;
        this.videoItem = videoItem;
    }

    @Override
    public void onConfirm() {
        // The request takes a list, so the one item is wrapped in a new list.
        List<GalleryItem> items = new ArrayList<>();
        items.add( videoItem );
        BabyRequests.deleteGalleryItems( activity.babyId, items, 
            new DeleteVideoCallback( this ) );
    }

    @Override
    public void onCancel() {}
}
