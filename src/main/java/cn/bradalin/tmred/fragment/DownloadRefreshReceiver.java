/*
 * Refreshes the download fragment's list on every broadcast it receives, without looking at the
 * intent's action or extras.
 */
package cn.bradalin.tmred.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadRefreshReceiver extends BroadcastReceiver {
    final DownLoadFragment downLoadFragment;

    DownloadRefreshReceiver(DownLoadFragment fragment) {
        super();
        this.downLoadFragment = fragment;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        this.downLoadFragment.refreshList();
    }
}
