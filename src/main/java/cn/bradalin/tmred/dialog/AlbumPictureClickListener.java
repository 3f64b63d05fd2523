/*
 * Handles a tap on the picture row of the album label dialog. It records a click report, then
 * opens PhotoChooseActivity for a result with request code 18, from the fragment when one is given
 * or else from the activity, and finally dismisses the dialog.
 */
package cn.bradalin.tmred.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.bradalin.tmred.activity.PhotoChooseActivity;
import cn.bradalin.tmred.utils.ReportUtils;

final class AlbumPictureClickListener implements View.OnClickListener {
    final Activity activity;
    final Fragment fragment;
    final AlertDialog dialog;

    AlbumPictureClickListener(Activity activity, Fragment fragment, AlertDialog dialog) {
        this.activity = activity;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("feedhome", "feedaddalbumpicture");
        Intent intent = new Intent(activity, PhotoChooseActivity.class);
        // Starting from the fragment sends the result to the fragment's onActivityResult instead
        // of the activity's, and the social fragment is refreshed first.
        if (fragment != null) {
            FeedAddDialogs.refreshSocialFragment(fragment);
            fragment.startActivityForResult(intent, 18);
        } else {
            activity.startActivityForResult(intent, 18);
        }
        dialog.dismiss();
    }
}
