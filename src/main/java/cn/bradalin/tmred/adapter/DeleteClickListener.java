/*
 * Handles a tap on an album row's delete button by showing a two-button confirmation dialog;
 * confirming is routed through DeleteDialogCallback back into the adapter.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;

import cn.bradalin.tmred.dialog.DialogUtils;

class DeleteClickListener implements View.OnClickListener {
    final DownloadAlbumAdapter adapter;
    final int position;

    DeleteClickListener(DownloadAlbumAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DeleteDialogCallback deleteCallback = new DeleteDialogCallback(this);
        DialogUtils.showHandleDialogNoTitle(adapter.context, "确定要删除该专辑下的所有内容吗？", "取消", "确定", deleteCallback);
    }
}
