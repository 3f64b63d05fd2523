/*
 * FlowAdapter subclass that, after each data refresh, decides whether FlowMoreFragment's list
 * keeps offering load-more. When all rows fit on screen it clears the fragment's loading and
 * feedEndShown flags and hides the feed-end view. It then enables load-more only while loading is
 * still true.
 */
package cn.bradalin.tmred.fragment;

import android.content.Context;
import android.view.View;

import cn.bradalin.tmred.adapter.FlowAdapter;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.music.SimpleMusicService;
import cn.bradalin.tmred.views.FlowView;

import java.util.List;

class FlowMoreAdapter extends FlowAdapter {

    final FlowMoreFragment fragment;
    FlowMoreAdapter(FlowMoreFragment fragment, Context context, List flowList,
                    String text, SimpleMusicService.PlayerBinder playerBinder, MusicService.MusicBinder musicBinder, FlowView.FlowItemListener itemListener) {
        super(context, flowList, text, playerBinder, musicBinder, itemListener);
        this.fragment = fragment;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();

        // Example: count 5, first visible 0 and last visible 4 give 4 - 0 + 1 = 5 >= 5, so every
        // row is visible and paging is turned off. A count of 0 skips the check.
        if (this.fragment.loadListView.getCount() != 0
                && this.fragment.loadListView.getLastVisiblePosition() - this.fragment.loadListView.getFirstVisiblePosition() + 1 >= this.fragment.loadListView
                .getCount()) {
            this.fragment.loading = false;
            this.fragment.feedEndShown = false;
            this.fragment.feedEndView.setVisibility(View.GONE);
        }

        // Runs after the visibility check, so a list that fits on screen always ends with
        // load-more disabled.
        if(this.fragment.loading)
            this.fragment.loadListView.setLoadMoreEnabled(true);
        else
            this.fragment.loadListView.setLoadMoreEnabled(false);

    }
}
