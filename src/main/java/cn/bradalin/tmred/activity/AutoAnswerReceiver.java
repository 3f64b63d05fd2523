package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.TimoConfigInfoBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

/**
 * Updates AutoAnswerActivity when a timoconfig broadcast arrives for the activity's userId. It
 * hides the syncing layout, stores the auto_answer_call setting and redraws the switch. It then
 * either attaches the contact adapter, shows the open-state text and refreshes contacts, or
 * detaches the adapter and shows the closed-state text. The contactrefresh action is matched but
 * ignored.
 */
class AutoAnswerReceiver extends BroadcastReceiver {
    final AutoAnswerActivity activity;

    AutoAnswerReceiver(AutoAnswerActivity autoAnswerActivity) {
        this.activity = autoAnswerActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.evrovan.x1.tcp.action.timoconfig")) {
            TimoConfigInfoBean timoConfig = (TimoConfigInfoBean) intent.getSerializableExtra("TimoConfigInfoBean");
            // A blank userId skips everything. Otherwise userId must parse as a long, or
            // Long.parseLong throws NumberFormatException.
            if (!Utils.isBlank(activity.userId) && timoConfig.getBaby_id() == Long.parseLong(activity.userId)) {
                LogUtils.info(activity.TAG, "tcp 72 返回了数据 auto_answer_call:" + timoConfig.setting.auto_answer_call);
                activity.syncingLayout.setVisibility(View.GONE);
                // Only exactly 1 counts as on; 0 or any other number counts as off.
                boolean isOpen = timoConfig.setting.auto_answer_call == 1;
                activity.setAutoAnswerCall(isOpen);
                activity.updateSwitchImage();

                if (isOpen) {
                    // The adapter is reattached here because the closed branch sets it to null.
                    activity.contactListView.setAdapter(activity.contactAdapter);
                    activity.contactAdapter.notifyDataSetChanged();
                    activity.descTextView1.setText(activity.getResources().getString(R.string.autoAnswer_openstate1_desc));
                    activity.descTextView2.setVisibility(View.VISIBLE);
                    activity.contactListView.setHeaderDividersEnabled(true);
                    //刷新联系人列表
                    activity.refreshContacts();
                } else {
                    activity.contactListView.setAdapter(null);
                    activity.descTextView1.setText(activity.getResources().getString(R.string.autoAnswer_closestate_desc));
                    activity.descTextView2.setVisibility(View.GONE);
                    activity.contactListView.setHeaderDividersEnabled(false);
                }
            }
        } else if (action.equals("com.evrovan.x1.tcp.action.contactrefresh")) {
        }
    }
}
