/*
 * Finishes the BaseActivity it was built with on any click; makeBaseViews attaches one to the
 * title bar's close icon.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

/**
 * The title bar's close icon: finishes the screen.
 */
class BaseActivityCloseListener implements View.OnClickListener {
    final BaseActivity activity;

    BaseActivityCloseListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
