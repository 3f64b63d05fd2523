/*
 * Lets the user turn stranger-SMS interception on or off and, while it is on, choose whether
 * carrier messages are still accepted. Both switches write through updateFilter. It picks the
 * config key, the status field and the syncing view by updateType (1 for strange_sms_filter,
 * anything else for accept_carrier_sms) and sends them with
 * OtherFunctionHttpManager.setTimoConfig. Unlike the call screen, 1 here means on. Current values
 * come back through InterceptMessageSettingCallback on each resume and through the config
 * broadcast receiver, and both are built with this fragment.
 */
package cn.bradalin.tmred.fragment;

import android.content.BroadcastReceiver;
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
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;

public class InterceptMessageFragment extends BasePageFragment
        implements View.OnClickListener {
    String userId;
    /**
     * Set from the switch_status argument; 1 shows the on image and reveals the carrier row.
     */
    int strangeStatus;
    /**
     * Starts at 0, because it is not read from the arguments.
     */
    int allowOperatorStatus;
    /**
     * Records which switch the pending update is for: 1 is the stranger filter, 2 is carrier
     * messages.
     */
    int updateType;
    static final String TAG = InterceptMessageFragment.class.getSimpleName();
    ImageView strangeSwitch, allowOperatorSwitch;
    RelativeLayout strangeSyncing, allowOperatorSyncing;
    private LinearLayout allowOperatorLayout;
    /**
     * Created together with the fragment, so onDestroy can unregister it even though registration
     * happens in onActivityCreated.
     */
    private BroadcastReceiver receiver = new InterceptMessageReceiver(this);


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read before initTitle, because updateSwitches draws from strangeStatus.
        this.initArguments();
        this.initViews();
        this.initTitle();
        this.registerConfigReceiver();
        // Sends the stranger-filter value from the arguments with flag 1, so no syncing view
        // appears.
        this.updateFilter(1, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intercept_strage_message, container, false);
    }

    public void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getString("user_id");
            strangeStatus = arguments.getInt("switch_status");
        }
    }

    public void initViews() {
        strangeSwitch = getActivity().findViewById(R.id.iv_switch_intercept_strange_ms);
        allowOperatorSwitch = getActivity().findViewById(R.id.iv_allow_operator_ms_switch);
        strangeSyncing = getActivity().findViewById(R.id.rl_syncing_intercept_ms);
        allowOperatorSyncing = getActivity().findViewById(R.id.rl_syncing_allow_operator_ms);
        allowOperatorLayout = getActivity().findViewById(R.id.ll_allow_operator_message);
        strangeSwitch.setOnClickListener(this);
        allowOperatorSwitch.setOnClickListener(this);
    }

    public void initTitle() {
        activity.setTitleLeftIv(R.drawable.btn_left, this);
        activity.setTitleTv("拦截陌生短信");
        updateSwitches();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the watch settings again each time the screen resumes.
        this.loadStatus();
    }

    public void loadStatus() {
        OtherFunctionHttpManager.fetchWatchSetting(userId, new InterceptMessageSettingCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                activity.finish();
                break;
            case R.id.iv_switch_intercept_strange_ms:
                this.toggleStrangeFilter();
                break;
            case R.id.iv_allow_operator_ms_switch:
                this.toggleAllowOperator();
                break;
            default:
        }
    }

    private void registerConfigReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrovan.x1.tcp.action.timoconfig");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.receiver, filter);
    }

    public void toggleStrangeFilter() {
        strangeStatus = strangeStatus == 1 ? 0 : 1; // toggle status
        updateType = 1;
        updateSwitches();
        // The other switch is disabled while this change is pending, so a second update cannot be
        // started from it.
        allowOperatorSwitch.setEnabled(false);
        updateFilter(updateType, 0);
    }

    public void toggleAllowOperator() {
        allowOperatorStatus = allowOperatorStatus == 1 ? 0 : 1;
        updateType = 2;
        updateSwitches();
        strangeSwitch.setEnabled(false);
        updateFilter(updateType, 0);
    }

    public void updateSwitches() {
        if (strangeStatus == 1) {
            strangeSwitch.setImageResource(R.drawable.on);
        } else {
            strangeSwitch.setImageResource(R.drawable.off);
        }
        // The carrier row is shown only while stranger filtering is on.
        if (strangeStatus == 1) {
            allowOperatorLayout.setVisibility(View.VISIBLE);
        } else {
            allowOperatorLayout.setVisibility(View.GONE);
        }
        if (allowOperatorStatus == 1) {
            allowOperatorSwitch.setImageResource(R.drawable.on);
        } else {
            allowOperatorSwitch.setImageResource(R.drawable.off);
        }
    }

    private void updateFilter(final int updateType, final int isUpdate) {
        this.updateType = updateType;
        final RelativeLayout syncing;
        final int status;
        String key;
        // Any updateType other than 1 selects the carrier setting.
        if (updateType == 1) {
            syncing = strangeSyncing;
            status = strangeStatus;
            key = "strange_sms_filter";
        } else {
            syncing = allowOperatorSyncing;
            status = allowOperatorStatus;
            key = "accept_carrier_sms";
        }
        // Flag 0 marks a user toggle and shows the chosen syncing view; the callback receives the
        // status and the view that were sent.
        if (isUpdate == 0) {
            syncing.setVisibility(View.VISIBLE);
        }
        OtherFunctionHttpManager.setTimoConfig(key, status, userId, isUpdate,
                new InterceptMessageSwitchCallback(
                        this,
                        updateType,
                        isUpdate,
                        status,
                        syncing
                ));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.receiver);
    }
}
