/*
 * Runnable that shows a short network-failure toast on the big-image screen, but only when the
 * device is offline and the shared imageLoaded flag is still false.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.NetworkUtils;

/**
 * 网络检查任务
 */
class NetworkCheckRunnable implements Runnable {
    private final ShowBigImgActivity activity;

    NetworkCheckRunnable(ShowBigImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!NetworkUtils.isConnected() && !ShowBigImgActivity.imageLoaded) {
            Toast.makeText(activity, R.string.netfail, Toast.LENGTH_SHORT).show();
        }
    }
}
