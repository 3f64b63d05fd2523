/*
 * Handles a tap on the video row of the album label dialog. It first queries the device's external
 * video store for every file path, sorted by title, and writes each path to the debug log. It then
 * opens VideoChooseActivity for a result with request code 18, refreshing the social fragment when
 * one is given. Last, it reports the click and dismisses the dialog.
 */
package cn.bradalin.tmred.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.bradalin.tmred.activity.VideoChooseActivity;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;

final class AlbumVideoClickListener implements View.OnClickListener {
    final Activity activity;
    final Fragment fragment;
    final AlertDialog dialog;

    AlbumVideoClickListener(Activity activity, Fragment fragment, AlertDialog dialog) {
        this.activity = activity;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 读取每个视频的内容
        ContentResolver contentResolver = activity.getContentResolver();
        // DATA is the only projected column, so the loop below reads nothing else from each row.
        String[] selectString = { //
                MediaStore.Video.Media.DATA,
        };

        Cursor c = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                selectString, null, null, MediaStore.Video.Media.TITLE);

        // The loop is bounded by getCount, so an empty store logs nothing; each pass reads the
        // current row's path and then advances.
        c.moveToFirst();
        int count = c.getCount();
        for (int i = 0; i < count; i++) {
            LogUtils.debug("dialog", "---file is:"
                    + c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA)));
            c.moveToNext();
        }
        c.close();

        Intent intent = new Intent(activity, VideoChooseActivity.class);
        // With a fragment, the result goes to the fragment's onActivityResult; otherwise it goes
        // to the activity's.
        if (fragment != null) {
            FeedAddDialogs.refreshSocialFragment(fragment);
            fragment.startActivityForResult(intent, 18);
        } else {
            activity.startActivityForResult(intent, 18);
        }
        ReportUtils.reportClick("feedhome", "feedaddalbumvideo");
        dialog.dismiss();
    }
}
