package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;
import android.view.View;

/**
 * 取消按钮
 */
class NewsShareCancelListener implements View.OnClickListener {
    private final NewsDetailsNormalFragment fragment;
    private final AlertDialog dialog;

    NewsShareCancelListener(NewsDetailsNormalFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only cancels the dialog; the fragment reference is held but not used.
        dialog.cancel();
    }
}
