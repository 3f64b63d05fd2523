/*
 * Long-press handler that opens the save dialog with code 2. It returns false, so the long press
 * is not reported as consumed.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

/**
 * 大图保存长按监听器
 */
class ShowBigImgSaveLongClickListener implements View.OnLongClickListener {
    private final ShowBigImgActivity activity;

    ShowBigImgSaveLongClickListener(ShowBigImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showSaveDialog(2);
        return false;
    }
}
