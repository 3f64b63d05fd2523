/*
 * Receives location broadcasts for the map fragment. When a position update names the fragment's
 * current user, it reloads that user's device and passes the fragment the new position.
 */
package cn.bradalin.tmred.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

class LocationUpdateReceiver extends BroadcastReceiver {
    final FlowMapFragment flowMapFragment;

    LocationUpdateReceiver(FlowMapFragment fragment) {
        super();
        this.flowMapFragment = fragment;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("com.evrovan.x1.action.unbind.member")) {
            intent.getStringExtra("DATA");
        }
        if(action.equals("com.evrovan.x1.action.bind.member")) {
            intent.getStringExtra("DATA");
        }
        if(action.equals("com.evrovan.x1.tcp.action.LOCATION_ACTIVITY_UPDATE")) {
            PositionBean position = (PositionBean) intent.getSerializableExtra("appposition");
            // Updates are matched by user_id, so positions for other members are dropped.
            if(position.user_id.equals(this.flowMapFragment.teemoId)) {
                // The device is looked up again before updatePosition, so later checks such as the
                // location button's see its current state.
                this.flowMapFragment.device = MemberDeviceUtils.findDeviceByUserId(this.flowMapFragment.teemoId);
                this.flowMapFragment.updatePosition(position);
            }
        }
    }
}
