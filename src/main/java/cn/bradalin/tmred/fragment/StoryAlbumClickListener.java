/*
 * Item click handler for StoryFragment's album list. It opens TrackActivity with the chosen album
 * as the "AlbumBean" extra and reports "storyalbumin-" followed by the album id.
 */
package cn.bradalin.tmred.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.activity.TrackActivity;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.utils.ReportUtils;

import java.io.Serializable;

class StoryAlbumClickListener implements AdapterView.OnItemClickListener {
    final StoryFragment fragment;

    StoryAlbumClickListener(StoryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Positions at or past albums.size() are ignored, so with 5 albums position 5 does nothing.
     * The album must be Serializable or the cast throws.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < fragment.albums.size()) {
            Intent intent = new Intent(fragment.activity, TrackActivity.class);
            intent.putExtra("AlbumBean", (Serializable) fragment.albums.get(position));
            fragment.startActivity(intent);
            ReportUtils.reportClick("story", "storyalbumin-" + fragment.albums.get(position).id);
        }
    }
}
