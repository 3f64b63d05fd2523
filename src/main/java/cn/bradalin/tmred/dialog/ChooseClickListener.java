/*
 * Handles a tap on the choose row of the add dialog, branching on mode. With free storage, mode 3
 * opens the system image picker for a result with request code 20, and mode 2 opens
 * PhotoChooseActivity for request code 18, optionally passing already picked items. Mode 1 opens
 * the label dialog of FeedAddDialogs, and any other mode launches nothing. Without free storage it
 * shows a toast; the dialog is dismissed in every case.
 */
package cn.bradalin.tmred.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.activity.PhotoChooseActivity;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;

final class ChooseClickListener implements View.OnClickListener {
    final int mode;
    final Fragment fragment;
    final Activity activity;
    final ArrayList<GalleryItem> items;
    final long feedId;
    final AlertDialog dialog;

    ChooseClickListener( //
            int mode, //
            Fragment fragment, //
            Activity activity, //
            ArrayList<GalleryItem> items, //
            long feedId, //
            AlertDialog dialog //
    ) {
        this.mode = mode;
        this.fragment = fragment;
        this.activity = activity;
        this.items = items;
        this.feedId = feedId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (mode == 2) {
            // Only mode 2 is reported as an album-picture click.
            ReportUtils.reportClick("feedhome", "feedaddalbumpicture");
        }
        if (Utils.getSdCardFreeBytes() > 0) {
            if (mode == 3) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 20);
                } else {
                    activity.startActivityForResult(intent, 20);
                }
            } else if (mode == 2) {
                Intent intent = new Intent(activity, PhotoChooseActivity.class);
                // A null list starts PhotoChooseActivity without extras; a non-null list adds it
                // as ImageList together with JumpType 1.
                if (items != null) {
                    intent.putExtra("ImageList", items);
                    intent.putExtra("JumpType", 1);
                }
                if (fragment != null) {
                    FeedAddDialogs.refreshSocialFragment(fragment);
                    fragment.startActivityForResult(intent, 18);
                } else {
                    activity.startActivityForResult(intent, 18);
                }
            } else if (mode == 1) {
                // Opens a second dialog on the same activity before this one is dismissed below.
                FeedAddDialogs.showFeedAddLabelDialog(activity, fragment, feedId);
            }
        } else {
            Toast.makeText(activity, "未找到存储卡或存储空间不足，无法读取照片和视频相关文件进行上传操作！",
                    Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
