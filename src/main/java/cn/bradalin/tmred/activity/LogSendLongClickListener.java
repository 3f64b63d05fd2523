/*
 * Long-click handler in SetActivity that starts sending the log file through
 * FragmentPage.sendLogFileToWX.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.fragment.FragmentPage;

class LogSendLongClickListener implements View.OnLongClickListener {
    final SetActivity activity;

    LogSendLongClickListener(SetActivity activity) {
        this.activity = activity;
    }

    public boolean onLongClick(View view) {
        FragmentPage.sendLogFileToWX.start(this.activity);
        // Returning false leaves the long click unconsumed, so other handlers on the view may
        // still react.
        return false;
    }
}
