/*
 * Merges a page of tracks into StoryTabFragment, then shows the daily story. result holds the
 * track index, an optional daily track, the page list and a has-more flag, in that order.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.ArrayList;
import java.util.List;

class StoryTabTrackLoadCallback implements ResultCallback {
    final StoryTabFragment fragment;

    StoryTabTrackLoadCallback(StoryTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object... result) {
        fragment.trackIndex = (int) result[0];
        if (result[1] != null) {
            fragment.dailyTrack = (TrackBean) result[1];
        }

        if (fragment.tracks == null) {
            fragment.tracks = new ArrayList<>();
        }

        // The clear is checked before the increment. With pageIndex 1 the response clears the
        // list, then a true flag moves pageIndex to 2 so later pages append.
        if (fragment.pageIndex == 1) {
            fragment.tracks.clear();
        }

        if ((boolean) result[3]) {
            fragment.pageIndex++;
        }

        fragment.tracks.addAll((List) result[2]);

        // When no daily track has been set, the first track in the list is used.
        if (fragment.dailyTrack == null && fragment.tracks.size() > 0) {
            fragment.dailyTrack = fragment.tracks.get(0);
        }

        fragment.showDailyStory();
    }

    @Override
    public void onFailure(Object... result) {
    }
}
