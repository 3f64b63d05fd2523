/*
 * Broadcast receiver that applies pushed device config to the message box screen. For the
 * timoconfig action it reads the config bean and skips it unless it matches the current baby. It
 * then saves and shows the SMS upload switch and hides the syncing layout.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.bean.TimoConfigInfoBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

/**
 * Timo配置接收器
 */
class TimoConfigReceiver extends BroadcastReceiver {
    private final SetMsgBoxActivity activity;

    TimoConfigReceiver(SetMsgBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.evrovan.x1.tcp.action.timoconfig")) {
            TimoConfigInfoBean config = (TimoConfigInfoBean) intent
                    .getSerializableExtra("TimoConfigInfoBean");
            // A blank babyId returns before parsing, so Long.parseLong only ever sees a non-blank
            // id; a config for any other baby id is ignored.
            if (Utils.isBlank(activity.babyId) || config.getBaby_id() != Long.parseLong(activity.babyId)) {
                return;
            }
            // Only the value 1 turns the switch on; any other value turns it off.
            activity.switchOn = config.setting.sms_upload_switch == 1;
            activity.saveUploadSwitch(activity.switchOn);
            activity.updateSwitchImage(activity.switchOn);
            LogUtils.log("tcp 72 返回了数据 sms_upload_switch:" + config.setting.sms_upload_switch);
            activity.syncingLayout.setVisibility(View.GONE);
        }
    }
}
