/*
 * Handles the choice made in the image action sheet: index 0 saves the image, 1 shares a copy of
 * it, and any other index asks the activity to confirm deleting the item. type chooses how the
 * image is saved: 1 saves the in-memory bitmap and 2 downloads from path. Saving goes ahead only
 * when Utils.getSdCardFreeBytes reports free space; otherwise a toast says no storage card was
 * found or space is insufficient.
 */
package cn.bradalin.tmred.adapter.imageadapter;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import cn.bradalin.tmred.dialog.ActionSheet;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

class ActionSheetSelectListener implements ActionSheet.ActionSheetListener {
    final ImagePagerAdapter adapter;
    final int type;
    final Bitmap bitmap;
    final LinearLayout layout;
    final String path;
    final int index;

    ActionSheetSelectListener(ImagePagerAdapter adapter, int i, Bitmap bitmap, LinearLayout layout, String s, int index) {
        this.adapter = adapter;
        this.type = i;
        this.bitmap = bitmap;
        this.layout = layout;
        this.path = s;
        this.index = index;
    }

    @Override
    public void onItemSelected(int which) {
        if (which == 0) {
            ReportUtils.reportClick("cloudalbum","savesinglephoto");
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
        } else if (which == 1){
            ReportUtils.reportClick("cloudalbum","sharephoto");
            // A null config falls back to RGB_565, and copy with false yields an immutable copy,
            // so the activity shares a bitmap separate from the one on screen.
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            // set default bitmap config if none
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.RGB_565;
            }
            Bitmap shareStatusBitmap = bitmap.copy(bitmapConfig, false);
            adapter.activity.shareBitmap(shareStatusBitmap);
        } else{
            // The bounds check skips the delete when index no longer fits inside items.
            if(index < adapter.items.size()) {
                GalleryItem item = adapter.items.get(index);
                adapter.activity.confirmDelete(item);
            }
        }
    }
}
