/*
 * Completes a camera launch that was waiting for the CAMERA permission. On a grant it repeats
 * CameraClickListener's steps: it builds the photoId-named .jpg path in AppConfig.tangmaoDir,
 * attaches its Uri as EXTRA_OUTPUT to the stored intent, and starts it with request code 19 in
 * mode 3 or 17 otherwise. When the user is asked again or refuses, it shows a notice saying that
 * taking pictures needs the camera permission.
 */
package cn.bradalin.tmred.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

import java.io.File;

class CameraPermissionCallback implements PermissionUtils.PermissionCallback {
    final CameraClickListener owner;
    /**
     * This is the capture intent the listener built; it is changed here by adding the output
     * extra.
     */
    final Intent intent;

    CameraPermissionCallback(CameraClickListener owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void accept() {
        try {
            // Activity, fragment, mode and photoId come from the owner's final fields, so they
            // match the original tap even though the dialog is already dismissed.
            String outPath = AppConfig.tangmaoDir + owner.photoId + ".jpg";
            FileUtils.createDir(AppConfig.tangmaoDir);// 创建图片目录
            File file = new File(outPath);
            Uri u;
            u = ImageUtils.getFileUri(owner.activity, file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            if (owner.fragment != null) {
                if (owner.mode == 3) {
                    owner.fragment.startActivityForResult(intent, 19);
                } else {
                    FeedAddDialogs.refreshSocialFragment(owner.fragment);
                    owner.fragment.startActivityForResult(intent, 17);
                }
            } else {
                if (owner.mode == 3) {
                    owner.activity.startActivityForResult(intent, 19);
                } else {
                    owner.activity.startActivityForResult(intent, 17);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ask(String permissionGroup) {
        DialogUtils.showKnowDialog(owner.activity, "拍照需要使用相机权限,请进行授权");

    }

    @Override
    public void refuse(String permissionGroup) {
        DialogUtils.showKnowDialog(owner.activity, "拍照需要使用相机权限,请进行授权");
    }
}
