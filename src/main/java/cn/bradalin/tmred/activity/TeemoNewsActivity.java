/*
 * Shows two on/off switches for a user's headline feature, one for the headline itself and one for
 * its data lane, and sends each change to the server. onCreate reads the user's saved states,
 * draws them with refreshSwitchImages and re-sends the headline value once without the syncing
 * indicator. A tap flips one state, redraws, shows that switch's indicator and sends the new value
 * through setTimoConfig. Headline data is fetched again on every onResume, and a local broadcast
 * receiver for the config action stays registered from onCreate to onDestroy.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig.DeviceModel;
import cn.bradalin.tmred.dataManager.HeadlineDataManager;
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

public class TeemoNewsActivity extends BaseActivity implements View.OnClickListener

{
    final String TAG = TeemoNewsActivity.class.getSimpleName();

    RelativeLayout headlineLayout;
    RelativeLayout dataLaneLayout;
    ImageView newsSwitchView;
    ImageView wifiSwitchView;

    /**
     * Taken from the "user_Id" extra; it keys every state lookup, device query and server request
     * in this class.
     */
    String userId;

    /**
     * Headline switch: 1 draws as on, and any other value draws as off and flips to 1.
     */
    int headlineState = 0;
    /**
     * Data lane switch: 1 draws as on; toggling alternates between 1 and 2, and both 2 and the
     * initial 0 draw as off.
     */
    int dataLaneState = 0;
    int syncType;

    private LinearLayout onlyWifiLayout;

    private HeadlineDataManager headlineDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teemo_news);

        // Has to run first, because the views, the device check and the first sync all read userId
        // and the stored states.
        loadIntentData();
        initViews();
        applyDeviceRules();
        registerSyncReceiver();

        // Re-sends the stored headline value with isLocal 1, so no syncing indicator appears when
        // the screen opens.
        syncSetting(1, 1);
    }

    public void loadIntentData()
    {
        userId = getIntent().getStringExtra("user_Id");
        headlineDataManager = new HeadlineDataManager();

        headlineState = stateHolder.getHeadlineSwitch(userId);
        dataLaneState = stateHolder.getHeadlineDataLane(userId);

    }

    public void initViews()
    {
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("新闻头条");
        newsSwitchView = findViewById(R.id.iv_news_switch);// headline switch
        wifiSwitchView = findViewById(R.id.iv_wifi_switch);// data-lane switch
        dataLaneLayout = findViewById(R.id.rl_syncing_onlywifi);
        headlineLayout = findViewById(R.id.rl_syncing_headline);
        onlyWifiLayout = findViewById(R.id.rl_onlywifi_region);
    }

    public void applyDeviceRules()
    {
        refreshSwitchImages();

        // The region held in onlyWifiLayout is hidden when the device's product_version equals the
        // code of any of the three listed models.
        if (MemberDeviceUtils.getDeviceInfo(userId).getProduct_version() == DeviceModel.M2.getCode()
            || MemberDeviceUtils.getDeviceInfo(userId).getProduct_version() == DeviceModel.M2C.getCode()
            || MemberDeviceUtils.getDeviceInfo(userId).getProduct_version() == DeviceModel.M2CODM.getCode())
        {
            onlyWifiLayout.setVisibility(View.GONE);
        }

    }

    private void registerSyncReceiver()
    {
        IntentFilter tfilter = new IntentFilter();
        tfilter.addAction("com.evrovan.x1.tcp.action.timoconfig");
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, tfilter);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        HeadlineDataManager.fetchHeadline(userId, new TeemoNewsLoadCallback(this));

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_news_switch:
                toggleHeadline();
                break;
            case R.id.iv_wifi_switch:
                toggleDataLane();
                break;
            case R.id.activity_base_title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    public void toggleHeadline()
    {
        // Example: 0 becomes 1 and 1 becomes 0.
        headlineState = headlineState == 1 ? 0 : 1;
        refreshSwitchImages();

        syncSetting(1, 0);

        // 处于提交后状态的 在返回前不能点
        wifiSwitchView.setEnabled(false);
    }

    public void toggleDataLane()
    {
        dataLaneState = dataLaneState == 1 ? 2 : 1;
        refreshSwitchImages();

        syncSetting(2, 0);

        // Disables the other switch, as toggleHeadline does, so that switch cannot start a second
        // request while this one is out.
        newsSwitchView.setEnabled(false);
    }

    public void refreshSwitchImages()
    {
        if (headlineState == 1)
            newsSwitchView.setImageResource(R.drawable.on);
        else
            newsSwitchView.setImageResource(R.drawable.off);
        if (dataLaneState == 1)
            wifiSwitchView.setImageResource(R.drawable.on);
        else
            wifiSwitchView.setImageResource(R.drawable.off);
    }

    // type 1 is the headline switch, any other type the data lane; isLocal 0 shows the syncing indicator
    private void syncSetting(int type, final int isLocal)
    {
        // Overwritten on each call, so it only names the switch of the most recent request.
        syncType = type;
        final RelativeLayout layout;
        final int value;
        final String configKey;
        if (type == 1)
        {
            layout = headlineLayout;
            // The value is read here and handed to the callback, so a later toggle cannot change
            // what this request reports.
            value = headlineState;
            configKey = "headline_switch";
        }
        else
        {
            layout = dataLaneLayout;
            value = dataLaneState;
            configKey = "headline_data_lane";
        }
        if (isLocal == 0)
        {
            layout.setVisibility(View.VISIBLE);
        }
        OtherFunctionHttpManager.setTimoConfig(configKey, value, userId, isLocal,
            new TeemoNewsSwitchCallback(this, isLocal, type, value, layout));
    }

    /**
     * Field initializers run before onCreate, so this receiver already exists when
     * registerSyncReceiver and onDestroy use it.
     */
    private BroadcastReceiver syncReceiver = new TeemoNewsConfigReceiver(this);

}
