/*
 * Passes the loaded album list in result[0] straight to StoryTabFragment.setAlbums; a failure
 * leaves the albums unchanged.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.List;

class StoryTabAlbumLoadCallback implements ResultCallback {
    final StoryTabFragment fragment;

    StoryTabAlbumLoadCallback(StoryTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object... result) {
        fragment.setAlbums((List) result[0]);
    }

    @Override
    public void onFailure(Object... result) {
    }
}
