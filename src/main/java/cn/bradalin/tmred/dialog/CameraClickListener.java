/*
 * Handles a tap on the camera row of the add dialog. With free storage and the CAMERA permission,
 * it builds an image-capture intent whose output is a photoId-named .jpg inside
 * AppConfig.tangmaoDir. It starts that intent for a result with request code 19 in mode 3 or 17
 * otherwise, from the fragment if set or else the activity. Without the permission, it hands the
 * same intent to a CameraPermissionCallback, which repeats the launch after a grant. The dialog is
 * dismissed at the end of each branch.
 */
package cn.bradalin.tmred.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.PermissionUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import java.io.File;

final class CameraClickListener implements View.OnClickListener {
    final Activity activity;
    /**
     * Used as the base file name, so for photoId 42 the picture goes to tangmaoDir followed by
     * 42.jpg.
     */
    final long photoId;
    final Fragment fragment;
    /**
     * Picks the request code: 3 gives 19, and any other value gives 17.
     */
    final int mode;
    final AlertDialog dialog;

    CameraClickListener( //
            Activity activity, //
            long photoId, //
            Fragment fragment, //
            int mode, //
            AlertDialog dialog //
    ) {
        this.activity = activity;
        this.photoId = photoId;
        this.fragment = fragment;
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ReportUtils.reportClick("feedhome", "feedaddtakepicture");
        // Any positive free-byte count passes; zero shows the storage toast instead of launching.
        if (Utils.getSdCardFreeBytes() > 0) {
            if (PermissionUtils.getInstance(activity).hasPermission(Manifest.permission.CAMERA)) {
                try {
                    String outPath = AppConfig.tangmaoDir + photoId + ".jpg";
                    FileUtils.createDir(AppConfig.tangmaoDir);// 创建图片目录
                    File file = new File(outPath);
                    Uri u;
                    // The Uri is set as EXTRA_OUTPUT so the camera app writes the full picture to
                    // that file instead of returning only a thumbnail.
                    u = ImageUtils.getFileUri(activity,file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    if (fragment != null) {
                        // In mode 3 the social fragment is not refreshed before launching; other
                        // modes refresh it.
                        if (mode == 3) {
                            fragment.startActivityForResult(intent, 19);
                        } else {
                            FeedAddDialogs.refreshSocialFragment(fragment);
                            fragment.startActivityForResult(intent, 17);
                        }
                    } else {
                        if (mode == 3) {
                            activity.startActivityForResult(intent, 19);
                        } else {
                            activity.startActivityForResult(intent, 17);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The intent passed here has no output extra yet; the callback adds it after the
                // grant.
                PermissionUtils.getInstance(activity).requestPermission(activity,
                        new CameraPermissionCallback(this, intent), Manifest.permission.CAMERA);
            }
        } else {
            Toast.makeText(activity, "未找到存储卡或存储空间不足，无法存储照片！", Toast.LENGTH_SHORT).show();
        }
        // Dismissal happens right after the permission request is issued, before the user answers,
        // and the callback keeps its own reference to this listener's fields.
        dialog.dismiss();
    }
}
