/*
 * Removes one application row from the family manager screen, both from the data list and from the
 * layout.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class RemoveItemRunnable implements Runnable {
    final FamilyManagerActivity activity;
    final int position;
    final View itemView;

    RemoveItemRunnable(FamilyManagerActivity activity, int position, View itemView) {
        this.activity = activity;
        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        // The entry is dropped from fetchedRequests only if position is inside displayedRequests
        // and fetchedRequests holds that same item.
        if (position < activity.displayedRequests.size() && activity.fetchedRequests.contains(activity.displayedRequests.get(position))) {
            activity.fetchedRequests.remove(activity.displayedRequests.get(position));
        }
        // The row view is always removed, even when no data entry matched.
        activity.newApplyListLayout.removeView(itemView);
        // Once no fetched requests remain, the whole new-application section is hidden.
        if (activity.fetchedRequests.size() == 0) {
            activity.newApplyAllLayout.setVisibility(View.GONE);
        }
    }
}
