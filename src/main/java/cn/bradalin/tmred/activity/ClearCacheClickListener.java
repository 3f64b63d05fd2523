/*
 * Confirm button of SetActivity's clear-cache dialog. It deletes the current user's feedback and
 * chat rows, the user's folder under the base directory, and the downloaded APK directory. The
 * photo and video folders are deleted only when the SD card reports free space. It then resets the
 * stored update values and empties the shared in-memory chat and feedback lists. Finally it shows
 * the clearing popup, which HideProgressRunnable hides a second later, and dismisses the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.database.FeedBackDao;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import java.io.File;

class ClearCacheClickListener implements View.OnClickListener {
    final SetActivity activity;
    final AlertDialog dialog;

    ClearCacheClickListener(SetActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        FeedBackDao.getInstance(this.activity).deleteByUserId(SetActivity.appSettings.getUserId());
        ChatMsgDao.getInstance().deleteByLoginUser(SetActivity.appSettings.getUserId());
        // The user folder path is the base directory plus the stored user id; an empty id points
        // at the base directory itself.
        FileUtils.deleteAsync(AppConfig.baseDir + this.activity.getLocalString("userid", ""));
        // Free space above zero is taken as the sign that external storage is present; otherwise
        // the photo and video folders are left alone.
        if (Utils.getSdCardFreeBytes() > 0) {
            try {
                // Only the photo folder step is guarded; its failure is logged and the video
                // cleanup still runs.
                FileUtils.deleteAsync(FileUtils.getTakePhotoDir(this.activity));
            } catch (Exception e) {
                LogUtils.d(this.activity.TAG, "error");
            }
            FileUtils.clearVideoDirectory(this.activity.getExternalFilesDir("video").getPath() + File.separator, false, this.activity);
        }
        FileUtils.deleteAsync(AppConfig.apkDir);
        // config comes from the last update check in UpdateCheckCallback; both an int and a
        // boolean are written under its remote version code key, reset to 0 and false.
        SetActivity.appSettings.putInt(this.activity.config.androidV.versionCode, 0);
        SetActivity.appSettings.putBoolean(this.activity.config.androidV.versionCode, false);
        // The in-memory copies are emptied to match the rows deleted above.
        AppConfig.chatMsgs.clear();
        AppConfig.feedBackList.clear();
        AppConfig.feedBacks.clear();
        this.activity.clearPopupLayout.setVisibility(View.VISIBLE);
        // Shows the clearing popup for one second, then hides it.
        this.activity.uiHandler.postDelayed(new HideProgressRunnable(this), 1000);
        this.dialog.dismiss();
    }
}
