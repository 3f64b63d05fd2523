/*
 * Starts or pauses an album download when the row's download button is tapped, choosing by the tag
 * the adapter set while binding the row. Starting checks connectivity first and may defer to a
 * non-Wi-Fi warning dialog whose callback finishes the start.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.bean.DownloadAlbumBean;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;

class DownloadClickListener implements View.OnClickListener {
    final DownloadAlbumAdapter adapter;
    final Object tag;
    final DownloadAlbumBean bean;
    final int position;

    DownloadClickListener(DownloadAlbumAdapter adapter, Object downloadTag, DownloadAlbumBean item, int position) {
        this.adapter = adapter;
        this.tag = downloadTag;
        this.bean = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A null tag does nothing; download starts, any other tag pauses.
        if (tag != null) {
            LogUtils.d("StoryDownloadAdapter", tag.toString());
            if ("download".equals(tag.toString())) {
                startDownload();
            } else {
                pauseDownload();
            }
        }
    }

    private void pauseDownload() {
        DownloadManager.getInstance().pauseAlbum(bean.albumBean);
        adapter.listener.onPaused();
    }

    private void startDownload() {
        // Starts at once on Wi-Fi or when a download is already running; otherwise no network
        // shows a toast and a mobile connection asks first.
        if (!NetworkUtils.isWifiConnected() && !DownloadManager.getInstance().isDownloading()) {
            if (!NetworkUtils.isNetworkConnected()) {
                Toast.makeText(adapter.context, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                // 弹出提示框
                DialogUtils.showNonWifiWarning(adapter.context, new DownloadDialogCallback(this));
            }
        } else {
            // 开始下载
            adapter.downloadAlbum(position);

            // 回调
            adapter.listener.onStarted();
        }
    }
}
