/*
 * Handles one page result for FlowMoreFragment. Type 1 clears flows first and ends the refresh
 * animation; any other type appends and ends the load-more animation. On success the returned
 * items are added, an empty type 2 page marks the feed end, and the fragment's empty state is
 * updated. On failure only the matching animation is ended.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.List;

class FlowMoreDataCallback implements ResultCallback {

    final FlowMoreFragment fragment;
    final int               type;

    FlowMoreDataCallback(FlowMoreFragment flowMoreFragment, int type) {
        this.fragment = flowMoreFragment;
        this.type = type;
    }


    @Override
    public void onSuccess(final Object... result) {
        if (fragment.isAdded()) {
            @SuppressWarnings("unchecked")
            List<FlowBean> list = (List<FlowBean>) result[0];
			
			// Any type other than 1 takes the append path, but only type 2 can mark the feed end
			// below.
			if(this.type == 1) {
                this.fragment.loadListView.onRefreshComplete();
                this.fragment.flows.clear();
                this.fragment.feedEndShown = false;
                this.fragment.feedEndText.setVisibility(View.GONE);
            } else {
                this.fragment.loadListView.onLoadMoreComplete();
            }
			
			this.fragment.flows.addAll((List) list);

            // Example: type 2 with an empty list stops further loading and shows the end text. A
            // null list skips this branch, and type 1 never reaches it.
            if(this.type == 2 && (list != null && list.size() == 0)) {
                this.fragment.loading = false;
                this.fragment.feedEndShown = true;
                this.fragment.feedEndText.setVisibility(View.VISIBLE);
            }
			
			// Called after every successful page, even when no items were added.
			this.fragment.updateEmptyState(false);
        }
    }

    @Override
    public void onFailure(Object... result) {
        // Failure leaves flows untouched. A type other than 1 or 2 gets no completion call at all.
        if(this.type == 1) {
            this.fragment.loadListView.onRefreshFailed();

        }
        if(this.type == 2) {
            this.fragment.loadListView.onLoadMoreComplete();
        }
    }

}
