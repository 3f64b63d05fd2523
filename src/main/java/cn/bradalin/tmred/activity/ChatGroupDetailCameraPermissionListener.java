/*
 * First permission callback in the camera chain. On accept it checks the camera permission again,
 * this time with ChatGroupDetailCameraCaptureListener, and dismisses the click listener's dialog.
 * Refusal or a rationale request shows a notice dialog.
 */
package cn.bradalin.tmred.activity;

import android.Manifest;

import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

class ChatGroupDetailCameraPermissionListener implements PermissionUtils.PermissionCallback {

    final ChatGroupDetailPermissionClickListener parent;

    ChatGroupDetailCameraPermissionListener(
            ChatGroupDetailPermissionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void accept() {
        parent.activity.checkPermission(Manifest.permission.CAMERA,
                new ChatGroupDetailCameraCaptureListener(this));
        // The dialog is dismissed only on this accept path. The refuse and ask paths leave it as
        // it is.
        parent.dialog.dismiss();
    }

    @Override
    public void refuse(String s) {
        DialogUtils.showKnowDialog(parent.activity,
                "\u62cd\u7167\u9700\u8981\u4f7f\u7528\u76f8\u673a\u6743\u9650,\u8bf7\u8fdb\u884c\u6388\u6743");
    }

    @Override
    public void ask(String s) {
        DialogUtils.showKnowDialog(parent.activity,
                "\u62cd\u7167\u9700\u8981\u4f7f\u7528\u76f8\u673a\u6743\u9650,\u8bf7\u8fdb\u884c\u6388\u6743");
    }
}
