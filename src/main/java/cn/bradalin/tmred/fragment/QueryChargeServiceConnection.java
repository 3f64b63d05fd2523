/*
 * Binds the fragment to the charge query service. On connect it stores the binder in
 * chargeService, and on disconnect it clears that field, so code using chargeService must handle
 * null before binding completes and after the service is lost.
 */
package cn.bradalin.tmred.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.service.QueryChargeService;

class QueryChargeServiceConnection implements ServiceConnection {
        private final QueryChargeFragment fragment;

        QueryChargeServiceConnection(QueryChargeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            this.fragment.chargeService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            this.fragment.chargeService = (QueryChargeService.QueryChargeBinder) service;
        }
    }
