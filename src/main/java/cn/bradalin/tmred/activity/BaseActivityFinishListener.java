package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.app.AppManager;

/**
 * Listener for an empty activity stack; it takes no action.
 */
class BaseActivityFinishListener implements AppManager.StackEmptyListener {
    final BaseActivity activity;

    BaseActivityFinishListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStackEmpty() {
    }
}
