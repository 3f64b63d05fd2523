/*
 * Finishes a save of the file at path: it hands the file to FileUtils.scanMediaFile, shows a toast
 * with the path and cancels the activity's progress dialog.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.utils.FileUtils;

class VideoExistsRunnable implements Runnable {
    
    final VideoActivity activity;
    final String path;
    
    VideoExistsRunnable( VideoActivity activity, String path ) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        FileUtils.scanMediaFile( path );
        Toast.makeText( activity, "视频已保存在"+path, Toast.LENGTH_SHORT ).show();
        activity.progressDialog.cancel();
    }
}
