/*
 * Finishes a video save: it scans path into the media store, shows the saved location in a toast
 * and cancels the adapter's progress dialog. A Toast needs a thread with a Looper, normally the
 * main thread.
 */
package cn.bradalin.tmred.adapter.imageadapter;

import android.widget.Toast;

import cn.bradalin.tmred.utils.FileUtils;

class SaveVideoExistsRunnable implements Runnable {
    final ImagePagerAdapter adapter;
    final String path;

    SaveVideoExistsRunnable(ImagePagerAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    public void run() {
        FileUtils.scanMediaFile(path);
        Toast.makeText(adapter.activity, "视频已保存在" + path, Toast.LENGTH_SHORT).show();
        adapter.progressDialog.cancel();
    }
}
