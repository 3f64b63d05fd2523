/*
 * Delayed load-more task for the collections list. It advances the activity's page index by one
 * and then reloads.
 */
package cn.bradalin.tmred.activity;

class CollectionLoadMoreRunnable implements Runnable {
   final CollectionPullLoadListener listener;

   CollectionLoadMoreRunnable(CollectionPullLoadListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      // The increment must come before the load so that loadCollections uses the new page number.
      ++this.listener.activity.pageIndex;
      this.listener.activity.loadCollections();
   }
}
