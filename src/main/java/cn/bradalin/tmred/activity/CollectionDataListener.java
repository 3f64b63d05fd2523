/*
 * Result callback for the collections screen. Its success and failure handlers both ignore their
 * results, so passing it as a callback has no visible effect.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;

class CollectionDataListener implements ResultCallback {
   final MyCollectionDatasActivity activity;

   CollectionDataListener(MyCollectionDatasActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSuccess(Object... results) {
   }

   @Override
   public void onFailure(Object... results) {
   }
}
