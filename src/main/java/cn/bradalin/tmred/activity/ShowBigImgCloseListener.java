package cn.bradalin.tmred.activity;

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
        // -1 is Activity.RESULT_OK.
        activity.setResult(-1);
        activity.finish();
    }
}
