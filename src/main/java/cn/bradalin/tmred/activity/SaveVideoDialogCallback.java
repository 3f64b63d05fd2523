/*
 * Runs when the user confirms saving a video. It reports the click, then asks the activity to save
 * into AppConfig.videoDir under the feed id; cancelling does nothing.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.ReportUtils;

class SaveVideoDialogCallback implements DialogUtils.ConfirmCallback {
    
    final VideoLongClickListener owner;
    
    SaveVideoDialogCallback( VideoLongClickListener owner ) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        ReportUtils.reportClick( "cloudalbum", "savesinglevideo" );
        // For a feedId of 42 the target is AppConfig.videoDir followed by "42.mp4".
        String targetPath = AppConfig.videoDir + owner.activity.feedId
            + ".mp4";
        owner.activity.saveToAlbum( targetPath );
    }

    @Override
    public void onCancel() {}
}
