/*
 * Long-pressing a download row opens a title-less two-button dialog whose confirm callback deletes
 * that row's album.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.dialog.DialogUtils;

class DownloadItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DownLoadFragment downLoadFragment;

    DownloadItemLongClickListener(DownLoadFragment fragment) {
        super();
        this.downLoadFragment = fragment;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The callback keeps this listener and the row position, and reaches the fragment's list
        // through them when confirmed.
        DeleteAlbumConfirmCallback callback = new DeleteAlbumConfirmCallback(this, position);
        DialogUtils.showHandleDialogNoTitle(this.downLoadFragment.getActivity(), "\u786e\u5b9a\u8981\u5220\u9664\u8be5\u4e13\u8f91\u4e0b\u7684\u6240\u6709\u5185\u5bb9\u5417\uff1f", "\u53d6\u6d88", "\u786e\u5b9a", callback);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
