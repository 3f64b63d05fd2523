/*
 * Confirm callback of the save dialog, which follows the same save route as option 0 of the action
 * sheet. With free storage, type 1 saves the in-memory bitmap and type 2 downloads path, and a
 * click is reported when trackSave is set; without free storage a toast is shown instead. Cancel
 * does nothing.
 */
package cn.bradalin.tmred.adapter.imageadapter;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

class SaveImageDialogCallback implements DialogUtils.ConfirmCallback {
    final ImagePagerAdapter adapter;
    final int type;
    final Bitmap bitmap;
    final LinearLayout layout;
    final String path;

    SaveImageDialogCallback(ImagePagerAdapter adapter, int i, Bitmap bitmap, LinearLayout layout, String s) {
        this.adapter = adapter;
        this.type = i;
        this.bitmap = bitmap;
        this.layout = layout;
        this.path = s;
    }

    @Override
    public void onConfirm() {
        // Any positive free-byte count passes; the count is not compared with the size of the
        // image.
        if (Utils.getSdCardFreeBytes() > 0) {
            if (type == 1) {
                adapter.saveBitmap(bitmap, layout);
            } else if (type == 2) {
                adapter.saveRemoteImage(path, layout);
            }
            if (adapter.trackSave)
                ReportUtils.reportClick("bigpic", "feedsavepic");
        } else {
            UiHelper.showToast("未找到存储卡或存储空间不足，无法下载！");
        }
    }

    @Override
    public void onCancel() {

    }
}
