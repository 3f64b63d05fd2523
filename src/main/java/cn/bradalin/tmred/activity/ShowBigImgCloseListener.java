/*
 * Close click handler for the big-image screen. It sets RESULT_OK before finishing, so a caller
 * that started this screen for a result receives OK.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.view.View;

/**
 * 大图关闭点击监听器
 */
class ShowBigImgCloseListener implements View.OnClickListener {
    private final ShowBigImgActivity activity;

    ShowBigImgCloseListener(ShowBigImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
