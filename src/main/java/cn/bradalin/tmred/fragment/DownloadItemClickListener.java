/*
 * Opens the local track screen for a tapped row of the download list, passing that row's album
 * under the AlbumBean extra.
 */
package cn.bradalin.tmred.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.activity.TrackLocalActivity;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    final DownLoadFragment downLoadFragment;

    DownloadItemClickListener(DownLoadFragment fragment) {
        super();
        this.downLoadFragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.downLoadFragment.activity, TrackLocalActivity.class);
        // The row position indexes downloadList directly, so the adapter must show that list in
        // the same order.
        intent.putExtra("AlbumBean", this.downLoadFragment.downloadList.get(position).albumBean);
        this.downLoadFragment.startActivity(intent);
    }
}
