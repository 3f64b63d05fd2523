/*
 * Long-press handler that opens the save dialog with code 1. It returns false, so the long press
 * is not reported as consumed.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

/**
 * 大图长按监听器（保存）
 */
class ShowBigImgLongClickListener implements View.OnLongClickListener {
    private final ShowBigImgActivity activity;

    ShowBigImgLongClickListener(ShowBigImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showSaveDialog(1);
        return false;
    }
}
