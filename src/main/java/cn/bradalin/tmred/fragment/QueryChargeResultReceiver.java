/*
 * Broadcast receiver that reloads the fragment's charge history when the query service reports
 * success or timeout. Both actions lead to the same reload, and any other action is ignored.
 */
package cn.bradalin.tmred.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QueryChargeResultReceiver extends BroadcastReceiver {
        private final QueryChargeFragment fragment;

        QueryChargeResultReceiver(QueryChargeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.evrovan.x1.query.action.success")) {
                fragment.loadChargeHistory();
            } else if (action.equals("com.evrovan.x1.query.action.timeout")) {
                fragment.loadChargeHistory();
            }
        }
    }
