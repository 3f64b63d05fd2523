/*
 * Album click handling for StoryTabFragment, using its mActivity as the intent context. A position
 * inside albums opens TrackActivity with that album as "AlbumBean".
 */
package cn.bradalin.tmred.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.activity.TrackActivity;

import java.io.Serializable;

class StoryTabAlbumClickListener implements AdapterView.OnItemClickListener {
    final StoryTabFragment fragment;

    StoryTabAlbumClickListener(StoryTabFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Positions at or beyond albums.size() are ignored; with 3 albums, position 3 returns
     * silently.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position < fragment.albums.size()) {
            Intent intent = new Intent(fragment.mActivity, TrackActivity.class);
            intent.putExtra("AlbumBean", (Serializable) fragment.albums.get(position));
            fragment.startActivity(intent);
        }
    }
}
