/*
 * Handles a tap on the video row of the add dialog. It reports the click and asks FeedAddDialogs
 * for camera and microphone permission, passing a VideoPermissionCallback that holds this
 * listener. The dialog is not dismissed here; the callback's accept does that.
 */
package cn.bradalin.tmred.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.bradalin.tmred.utils.ReportUtils;

final class VideoClickListener implements View.OnClickListener {
    final Activity activity;
    final Fragment fragment;
    final AlertDialog dialog;

    VideoClickListener( //
            Activity activity, //
            Fragment fragment, //
            AlertDialog dialog //
    ) { //
        this.activity = activity;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ReportUtils.reportClick("feedhome","feedaddtakepicture");
        FeedAddDialogs.requestCameraPermission(activity, new VideoPermissionCallback(this));
    }
}
