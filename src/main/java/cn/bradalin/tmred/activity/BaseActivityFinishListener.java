/*
 * Listener for the ActivityStack becoming empty; its callback takes no action, so the empty-stack
 * event changes nothing here.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.app.ActivityStack;

class BaseActivityFinishListener implements ActivityStack.StackEmptyListener {
    final BaseActivity activity;

    BaseActivityFinishListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStackEmpty() {
    }
}
