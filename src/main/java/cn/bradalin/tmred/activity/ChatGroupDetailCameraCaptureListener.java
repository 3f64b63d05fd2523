/*
 * Second permission callback in the group icon camera chain. Once the permission is granted, it
 * launches the image capture intent, which writes to a fixed file. Refusal or a rationale request
 * shows a notice dialog instead.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

import java.io.File;

class ChatGroupDetailCameraCaptureListener implements PermissionUtils.PermissionCallback {

    /**
     * This is the enclosing permission listener. parent.parent.activity is the group detail
     * activity.
     */
    final ChatGroupDetailCameraPermissionListener parent;

    ChatGroupDetailCameraCaptureListener(ChatGroupDetailCameraPermissionListener parent) {
        this.parent = parent;
    }

    @Override
    public void accept() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture target is faceImage.jpg in the external storage root, passed as a URI built
        // by ImageUtils.
        File file = new File(Environment.getExternalStorageDirectory()
                + "/", "faceImage.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                ImageUtils.getFileUri(parent.parent.activity, file));
        // The result comes back to the activity under request code 1.
        parent.parent.activity.startActivityForResult(intent, 1);
    }

    @Override
    public void refuse(String s) {
        DialogUtils.showKnowDialog(parent.parent.activity,
                "\u62cd\u7167\u9700\u8981\u4f7f\u7528\u76f8\u673a\u6743\u9650,\u8bf7\u8fdb\u884c\u6388\u6743");
    }

    @Override
    public void ask(String s) {
        DialogUtils.showKnowDialog(parent.parent.activity,
                "\u62cd\u7167\u9700\u8981\u4f7f\u7528\u76f8\u673a\u6743\u9650,\u8bf7\u8fdb\u884c\u6388\u6743");
    }
}
