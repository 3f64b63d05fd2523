/*
 * Listens for the config broadcast that carries a TimoConfigInfoBean and applies the headline
 * setting when it belongs to the activity's user. syncType chooses which setting the reply is for:
 * 1 updates headlineState, and any other value updates dataLaneState. In both cases the matching
 * loading layout is hidden and its switch view re-enabled, then refreshSwitchImages redraws the
 * switches.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.bean.TimoConfigInfoBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

class TeemoNewsConfigReceiver extends BroadcastReceiver {

    final TeemoNewsActivity activity;

    TeemoNewsConfigReceiver(TeemoNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.evrovan.x1.tcp.action.timoconfig")) {
            TimoConfigInfoBean config = (TimoConfigInfoBean) intent
                    .getSerializableExtra("TimoConfigInfoBean");
            // A blank userId skips the update, and because this test runs first a blank id is
            // never parsed. A baby_id that differs from the user is ignored.
            if ((!Utils.isBlank(this.activity.userId))
                    && (config.getBaby_id() == Long
                    .parseLong(this.activity.userId))) {
                LogUtils.logWithTag(this.activity.TAG, "tcp 72 返回了数据 headline_switch:"
                        + config.setting.headline_switch);
                if (this.activity.syncType == 1) {
                    this.activity.headlineLayout.setVisibility(View.GONE);
                    this.activity.headlineState = config.setting.headline_switch;
                    this.activity.wifiSwitchView.setEnabled(true);
                } else {
                    this.activity.dataLaneLayout.setVisibility(View.GONE);
                    this.activity.dataLaneState = config.setting.headline_data_lane;
                    this.activity.newsSwitchView.setEnabled(true);
                }
                this.activity.refreshSwitchImages();
            }
        }
    }
}
