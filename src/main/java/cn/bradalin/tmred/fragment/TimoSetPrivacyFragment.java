/*
 * Shows two on/off switches for one user's device, privacy and friend radar, and keeps them in
 * step with the server. Each time the page resumes it shows or hides the radar row by device
 * model, fetches the privacy status and sends the current radar value silently. A tap flips the
 * matching int field, redraws both images at once, then sends the new value. A radar tap also
 * shows a syncing overlay, which MyReceiver hides when a config broadcast for the same user
 * arrives, taking the radar value from that broadcast.
 */
package cn.bradalin.tmred.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.TimoConfigInfoBean;
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;
import cn.bradalin.tmred.dataManager.TimoFriendApi;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Utils;

public class TimoSetPrivacyFragment extends BasePageFragment {
    String tag = "TimoSetPrivacyFragment";
    private LinearLayout radarLayout;
    String userId;
    private ImageView btnSwitch, btnSwitchMakeFriend;
    RelativeLayout syncingLayout;
    private ImageView ivChoose;
    /**
     * 1 draws the privacy switch as on; any other value draws it as off.
     */
    int switchState;
    /**
     * Same drawing rule as switchState, but toggling turns 0 into 1 and any other value into 0.
     */
    int friendRadarSwitch;
    private MyReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; initViews then finds the child views through the activity, so
        // they must already be attached to it by onActivityCreated.
        return inflater.inflate(R.layout.frag_timo_set_privacy, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views come first because initTitle calls updateSwitchImages, which uses both switch
        // images. Arguments come before registration and onResume, which need userId.
        initViews();
        loadArguments();
        initTitle();

        registerConfigReceiver();
    }

    public void initViews() {
        btnSwitch = activity.findViewById(R.id.btn_switch);
        ivChoose = activity.findViewById(R.id.iv_choose);
        syncingLayout = activity.findViewById(R.id.rl_syncing);
        btnSwitchMakeFriend = activity.findViewById(R.id.btn_switch_makefriend);
        radarLayout = activity.findViewById(R.id.ll_radar_makefriend);
    }

    public void loadArguments() {
        Bundle args = getArguments();
        // With no arguments, userId stays null for every request and for the receiver's check.
        if (args != null)
            userId = args.getString("user_id");
    }


    public void initTitle() {
        activity.setTitleTv("");
        // Both fields are still 0 from int defaults here, so both switches show off until a reply
        // changes them.
        updateSwitchImages();
    }

    final void updateSwitchImages() {
        if (switchState == 1) {
            btnSwitch.setImageResource(R.drawable.on);
        } else {
            btnSwitch.setImageResource(R.drawable.off);
        }
        if (friendRadarSwitch == 1) {
            btnSwitchMakeFriend.setImageResource(R.drawable.on);
        } else {
            btnSwitchMakeFriend.setImageResource(R.drawable.off);
        }
    }

    private void registerConfigReceiver() {
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evrovan.x1.tcp.action.timoconfig");
        LocalBroadcastManager.getInstance(AppContextLike.getContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so the row visibility and both states are refreshed
        // each time.
        updateRadarVisibility();
        // 隐私权限
        requestPrivacy();
        // 雷达交友
        requestFriendRadar(1);
    }

    private void requestPrivacy() {
        // The callback is handed this fragment.
        TimoFriendApi.fetchPrivacyStatus(userId, new PrivacyStatusCallback(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_base_title_left_iv:
                activity.finish();
                break;
            case R.id.btn_switch:
                toggleSwitch(userId);
                break;
            case R.id.btn_switch_makefriend:
                toggleMakeFriend();
                break;
            default:

                break;
        }
    }

    private void toggleSwitch(String userId) {
        if (switchState == 1)
            switchState = 0;
        else
            switchState = 1;
        updateSwitchImages();
        // The image is already redrawn before the request, so the page shows the new value while
        // the request is pending.
        TimoFriendApi.setPrivacyOpen(userId, switchState, new PrivacySetCallback(this));
    }

    private void toggleMakeFriend() {
        if (friendRadarSwitch == 0)
            friendRadarSwitch = 1;
        else
            friendRadarSwitch = 0;
        updateSwitchImages();
        // A non-silent send, so the syncing overlay stays up until MyReceiver hides it.
        requestFriendRadar(0);
    }

    // isSilence 为 0 时显示同步中的遮罩
    private void requestFriendRadar(int isSilence) {
        // Only 0 shows the overlay; any other value leaves its visibility unchanged.
        if (isSilence == 0) {
            syncingLayout.setVisibility(View.VISIBLE);
        }
        // The radar value sent is whatever friendRadarSwitch holds at this moment, and isSilence
        // goes to both the manager and the callback.
        OtherFunctionHttpManager.setTimoConfig("friend_radar_switch", friendRadarSwitch, userId, isSilence,
                new RadarSwitchCallback(this, isSilence));
    }

    public void updateRadarVisibility() {
        // The row is visible only when the device's product version equals the M1C, E2 or T3 code;
        // every other version hides it.
        if (MemberDeviceUtils.findDeviceByUserId(userId).getProduct_version() != AppConfig.DeviceModel.M1C.getCode()
                && MemberDeviceUtils.findDeviceByUserId(userId).getProduct_version() != AppConfig.DeviceModel.E2.getCode()
                && MemberDeviceUtils.findDeviceByUserId(userId).getProduct_version() != AppConfig.DeviceModel.T3.getCode())
            radarLayout.setVisibility(View.GONE);
        else
            radarLayout.setVisibility(View.VISIBLE);
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.evrovan.x1.tcp.action.timoconfig")) {
                TimoConfigInfoBean timoConfigInfoBean = (TimoConfigInfoBean) intent.getSerializableExtra("TimoConfigInfoBean");
                // Drops broadcasts meant for other users: userId "42" matches only a bean whose
                // baby id is 42L. A non-numeric userId makes parseLong throw.
                if (Utils.isBlank(userId) || timoConfigInfoBean.getBaby_id() != Long.parseLong(userId)) {
                    return;
                }
                friendRadarSwitch = timoConfigInfoBean.setting.friend_radar_switch;
                // Hides the overlay whether or not this update followed a non-silent send.
                syncingLayout.setVisibility(View.GONE);
                updateSwitchImages();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same application-context manager as registration, so this removes the same
        // receiver instance.
        LocalBroadcastManager.getInstance(AppContextLike.getContext()).unregisterReceiver(receiver);
    }

}
