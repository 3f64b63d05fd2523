/*
 * Update result callback for SetActivity that makes checkLayout clickable only when isShow is
 * true; a false result leaves the row as it was.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.UpdateManager;

class UpdateDialogCallback implements UpdateManager.UpdateCallback {
    final SetActivity activity;

    UpdateDialogCallback(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean isShow) {
        if (isShow) {
            this.activity.checkLayout.setClickable(true);
        }
    }
}
