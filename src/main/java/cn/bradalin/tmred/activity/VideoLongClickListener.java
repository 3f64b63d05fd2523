/*
 * On a long press on the video, it offers save or delete choices according to activity.pageFrom.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.dialog.DialogUtils;

class VideoLongClickListener implements View.OnLongClickListener {
    
    final VideoActivity activity;
    
    VideoLongClickListener( VideoActivity activity ) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick( View v ) {
        DialogUtils.ConfirmCallback callback = new SaveVideoDialogCallback( this );
        // pageFrom 0 gets a plain save dialog wired to SaveVideoDialogCallback, 1 a save-or-delete
        // sheet and 2 a save-only sheet; any other value shows nothing.
        if( activity.pageFrom == 0 )
            DialogUtils.showSaveImageDialog( activity, "保存视频", "取消", callback );
        else if( activity.pageFrom == 1 )
            activity.showSaveOrDeleteSheet();
        else if( activity.pageFrom == 2 )
            activity.showSaveSheet();
        // Returning false leaves the long press marked as not consumed.
        return false;
    }
}
