/*
 * Pull-to-load listener for the collections list. Pull-to-refresh does nothing, while load-more
 * posts a page-advance task on the activity's handler to run one second later.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

class CollectionPullLoadListener implements PullLoadListView.PullLoadListener {
   final MyCollectionDatasActivity activity;

   CollectionPullLoadListener(MyCollectionDatasActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onRefresh() {
   }

   @Override
   public void onLoadMore() {
      // Each call posts its own task, so two load-more events within the delay advance the page
      // twice.
      this.activity.handler.postDelayed(new CollectionLoadMoreRunnable(this), 1000L);
   }
}
