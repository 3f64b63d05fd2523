/*
 * Result callback that passes the album list from the first parameter to both the all-stories
 * fragment and the exclusive-stories fragment. The same list object goes to both. Failures are
 * ignored.
 */
package cn.bradalin.tmred.activity;

import java.util.List;

import cn.bradalin.tmred.dataManager.ResultCallback;

/**
 * Story数据回调
 */
class StoryDataCallback implements ResultCallback {
    private final StoryActivity activity;

    StoryDataCallback(StoryActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
	@Override
    public void onSuccess(Object... params) {
        activity.allStoryFragment.showAlbums((List) params[0]);
        activity.exclusiveStoryFragment.showAlbums((List) params[0]);
    }

    @Override
    public void onFailure(Object... params) {
    }
}
