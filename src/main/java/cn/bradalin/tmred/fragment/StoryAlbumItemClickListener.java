/*
 * Opens TrackActivity for the clicked StoryFragment album, passed as the "AlbumBean" extra,
 * without reporting the click.
 */
package cn.bradalin.tmred.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.activity.TrackActivity;

import java.io.Serializable;

class StoryAlbumItemClickListener implements AdapterView.OnItemClickListener {
    final StoryFragment fragment;

    StoryAlbumItemClickListener(StoryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only positions below albums.size() open anything, and the element must implement
     * Serializable for the cast to succeed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < fragment.albums.size()) {
            Intent intent = new Intent(fragment.activity, TrackActivity.class);
            intent.putExtra("AlbumBean", (Serializable) fragment.albums.get(position));
            fragment.startActivity(intent);
        }
    }
}
