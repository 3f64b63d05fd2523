/*
 * Drives the per-watch "more functions" page: it takes a DeviceBean from the arguments, resolves
 * the matching member, fills a grid of function items and a set of setting rows, and reacts to
 * taps on both. Setup runs once in onActivityCreated in a fixed order (arguments, view lookup,
 * data binding, receiver registration), so member and device must be set before any view code
 * touches them. refreshView redraws the rows, badges and firmware text, and runs again from
 * loadFirmwareVersion and after request code 1 returns RESULT_OK. onResume starts four
 * asynchronous requests whose callbacks hold this fragment. onDestroy unregisters the local
 * broadcast receiver, recycles the QR bitmap and ends the data manager.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.HomeMoreGridAdapter;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.FenceBean;
import cn.bradalin.tmred.bean.FirmwareVersionBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.bean.WatchSettingBean;
import cn.bradalin.tmred.dataManager.CallWatchManager;
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;
import cn.bradalin.tmred.dataManager.UserDataApi;
import cn.bradalin.tmred.dataManager.UserDataCache;
import cn.bradalin.tmred.database.FenceDao;
import cn.bradalin.tmred.receiver.HomeMoreFuncitonReceiver;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Navigator;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.QrCodeUtil;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页 更多功能
 */
public class HomeMoreFuncitonFragment extends BasePageFragment implements View.OnLongClickListener, AdapterView.OnItemClickListener {

    // 远程关机layout
    private View remoteShutdownLayout;
    /**
     * Label of the shutdown row; greyed when the watch is offline and again by showShutdownState.
     */
    private TextView remoteShutdownText;
    /**
     * Shows "绑定于" followed by the device's bind date, set in refreshView.
     */
    private TextView bindDateText;
    // 手表关机进度条
    private ProgressBar shutdownProgress;
    //解除绑定
    private TextView unboundText;
    // 隐私安全状态
    private TextView privacyStatusText;
    /**
     * Hidden in refreshView for models T1, T2 and M2; the null check there covers a layout that
     * lacks this row.
     */
    private View privacyLayout;
    // 定位模式
    private TextView positionModeText;

    /**
     * Hidden only for M2 inside the reduced-settings model list; other listed models show it, and
     * models outside the list leave its visibility as it was.
     */
    private View positionLayout;
    //续期
    private TextView renewalModeText;
    /**
     * Visibility follows the device's expired value: -1 hides it, 0 and 1 show it, and any other
     * value leaves it unchanged.
     */
    private View renewalsLayout;
    // 固件信息
    private TextView firmwareDetailText;

    /**
     * Created in registerReceiver18 and unregistered in onDestroy; it stays null if setup never
     * reached registration, which the null check in onDestroy covers.
     */
    private HomeMoreFuncitonReceiver receiver;

    // 首页更多功能的gridview
    private GridView functionGridView;

    // 更多功能的adapter
    HomeMoreGridAdapter adapter;
    // 二维码
    private Bitmap qrBitmap;

    /**
     * Member bound to the watch, found by the device's user_id; nearly every method dereferences
     * it, so it must be resolved before bindData.
     */
    private UserInfo.Member member;
    /**
     * Starts as the serialized argument, then refreshView replaces it with the current entry from
     * MemberDeviceUtils, so later clicks use the stored values.
     */
    DeviceBean device;
    /**
     * Pending firmware update; when non-null, refreshView shows the "新版本" label instead of the
     * installed version.
     */
    private FirmwareVersionBean firmwareVersion;
    // 手表设置信息
    WatchSettingBean watchSetting;
    /**
     * Shows qrBitmap, which is generated from the member's timo_code.
     */
    private ImageView qrcodeIcon;
    private TextView qrcodeText;
    private View qrcodeLayout;

    private TextView volumeText;
    private TextView volumeDescText;
    private ImageView volumeIcon;
    private View volumeLayout;
    private TextView brightText;
    private TextView lightDescText;
    private ImageView lightIcon;
    private View lightLayout;
    private TextView setHandsButton;// 设置佩戴方式
    private TextView handsDescText;
    private ImageView handsIcon;
    private View handsLayout;

    /**
     * Log tag used with LogUtils.
     */
    private final String tag = HomeMoreFuncitonFragment.class.getSimpleName();
    /**
     * Passed by reference to HomeMoreGridAdapter; grid positions index straight into it, so it
     * must match what the adapter shows.
     */
    private List<FeatureGate> functionItems = new ArrayList<>();
    /**
     * Obtained when the fragment is constructed, started with the member in bindData, shared with
     * the receiver and the grid click handling, and ended in onDestroy.
     */
    private CallWatchManager dataManager = CallWatchManager.onConnected();
    /**
     * Source of the badge flags set on the grid items in refreshView.
     */
    private PreferenceStore badgeStore = PreferenceStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; views are later found through the activity, not through this
        // returned view.
        return inflater.inflate(R.layout.frag_home_more_function, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews needs the attached layout, bindData needs member and device
        // from loadArguments plus the views, and the receiver is built with the member and the
        // data manager that bindData has started.
        loadArguments();
        initViews();
        bindData();
        registerReceiver18();
    }

    public void loadArguments() {
        Bundle args = this.getArguments();
        // A "Device" argument is required: the rest of setup reads member and device without
        // checking them.
        if (null != args && args.containsKey("Device")) {
            device = (DeviceBean) args.getSerializable("Device");
            LogUtils.d(tag, "babyId====" + device.getUser_id());
            // The member is looked up by the device's user_id, so member and device describe the
            // same watch.
            member = MemberDeviceUtils.findMemberByUserId(device.user_id);
        }
    }

    public void initViews() {
        // Every view is found via the host activity, so the fragment's layout must already be in
        // the activity's view tree when this runs.
        functionGridView = activity.findViewById(R.id.funciton_girdview);

        // 二维码
        qrcodeIcon = activity.findViewById(R.id.iv_qrcode);
        qrcodeText = activity.findViewById(R.id.tv_qrcode);
        qrcodeLayout = activity.findViewById(R.id.layout_qrcode);

        // 音量
        volumeText = activity.findViewById(R.id.volume);
        volumeDescText = activity.findViewById(R.id.volumedesc);
        volumeIcon = activity.findViewById(R.id.volumeicon);
        volumeLayout = activity.findViewById(R.id.volumelayout);

        // 亮度
        brightText = activity.findViewById(R.id.bright);
        lightDescText = activity.findViewById(R.id.lightdesc);
        lightIcon = activity.findViewById(R.id.lighticon);
        lightLayout = activity.findViewById(R.id.lightlayout);

        // 戴手
        setHandsButton = activity.findViewById(R.id.sethandsbtn);
        handsDescText = activity.findViewById(R.id.handsdesc);
        handsIcon = activity.findViewById(R.id.handsicon);
        handsLayout = activity.findViewById(R.id.handslayout);

        // 远程关机
        remoteShutdownLayout = (RelativeLayout) activity.findViewById(R.id.remoteshutdownlayout);
        remoteShutdownText = activity.findViewById(R.id.remoteshutdown);
        //绑定日期
        bindDateText = activity.findViewById(R.id.binddate);
        // 关机进度条
        shutdownProgress = activity.findViewById(R.id.bar1);
        //解除绑定关系
        unboundText = activity.findViewById(R.id.unbound);

        // 隐私、安全
        privacyStatusText = activity.findViewById(R.id.timo_privacy_status);
        privacyLayout = activity.findViewById(R.id.timo_privacy);
        // 定位模式
        positionModeText = activity.findViewById(R.id.position_mode);

        positionLayout = activity.findViewById(R.id.position_layout);
        // 续期
        renewalModeText = activity.findViewById(R.id.renewal_mode);
        renewalsLayout = activity.findViewById(R.id.renewals_layout);

        // 固件详情
        firmwareDetailText = activity.findViewById(R.id.firmwaredetail);
    }

    public void bindData() {

        if (null != member) {
            // Title becomes the member's name followed by "的手表".
            activity.setTitleTv(member.name + "的手表");
        }
        // 更多功能
        functionItems.addAll(FunctionItem.listFor(member.product_version, device));
        // Which grid items appear depends on the product version and device; the adapter holds
        // functionItems itself, so later state and badge changes only need notifyDataSetChanged.
        adapter = new HomeMoreGridAdapter(activity, functionItems);
        functionGridView.setAdapter(adapter);
        functionGridView.setOnItemClickListener(this);

        // Geo mode is 1-based against the position_mode array: mode 2 picks index 1, while 0,
        // negatives or values past the array end leave the text unchanged.
        String position_mode[] = activity.getResources().getStringArray(R.array.position_mode);
        int mode = device.getGeo_mode();
        if (mode >= 1 && (mode - 1) < position_mode.length) {
            positionModeText.setText(position_mode[mode - 1]);
        }
        // Volume and brightness levels are turned into display names by Navigator.
        String volume = Navigator.getVolumeName(activity, device.getVolume());
        String bright = Navigator.getBrightName(activity, device.getBright());
        volumeText.setText(volume);
        brightText.setText(bright);

        // All three adjustable rows start hidden; refreshView shows them again only for models
        // outside its reduced list, and only when the device is found.
        volumeLayout.setVisibility(View.GONE);
        lightLayout.setVisibility(View.GONE);
        // 戴手
        handsLayout.setVisibility(View.GONE);

        // Started before refreshView and before the receiver, which is handed this manager.
        dataManager.start(activity, member);
        // 更新UI
        refreshView();
    }

    /**
     * 更新UI
     */
    public void refreshView() {
        // Redraws only when a device exists for the member's user_id; otherwise the page keeps its
        // earlier state. The lookup is repeated so that device becomes the current stored entry.
        if (null != MemberDeviceUtils.findDeviceByUserId(member.user_id)) {
            device = MemberDeviceUtils.findDeviceByUserId(member.user_id);
            // Models in this list have no volume, brightness or wear settings; M2 also has no
            // position mode row.
            int product_version = member.product_version;
            // 这些型号不显示音量、亮度、佩戴设置
            if (product_version == AppConfig.DeviceModel.E1.getCode() ||
                    product_version == AppConfig.DeviceModel.M1.getCode() ||
                    product_version == AppConfig.DeviceModel.M1C.getCode() ||
                    product_version == AppConfig.DeviceModel.E2.getCode() ||
                    product_version == AppConfig.DeviceModel.T3.getCode()||
                    product_version == AppConfig.DeviceModel.M2.getCode() ||
                    product_version == AppConfig.DeviceModel.M2C.getCode() ||
                    product_version == AppConfig.DeviceModel.M2CODM.getCode()){
                volumeLayout.setVisibility(View.GONE);
                lightLayout.setVisibility(View.GONE);
                handsLayout.setVisibility(View.GONE);
                // 定位模式
                if(product_version == AppConfig.DeviceModel.M2.getCode()){
                    positionLayout.setVisibility(View.GONE);
                }else{
                    positionLayout.setVisibility(View.VISIBLE);
                }
            } else {
           		volumeLayout.setVisibility(View.VISIBLE);
                lightLayout.setVisibility(View.VISIBLE);
                // T2B and B2 show volume and brightness but no wear row.
                if(product_version==AppConfig.DeviceModel.T2B.getCode()||product_version==AppConfig.DeviceModel.B2.getCode()){
                	handsLayout.setVisibility(View.GONE);
                }else{
                	handsLayout.setVisibility(View.VISIBLE);
                }
            }


            // 在线状态
            if (device.getOnline() == 0) {
                // Offline (online == 0) disables and greys the shutdown, volume, brightness and
                // wear rows and swaps in the disabled icons.
                remoteShutdownLayout.setClickable(false);
                remoteShutdownText.setTextColor(Color.GRAY);
                volumeIcon.setImageResource(R.drawable.ic_sound_disable);
                volumeDescText.setTextColor(Color.GRAY);
                volumeLayout.setClickable(false);
                lightIcon.setImageResource(R.drawable.ic_light_disable);
                lightDescText.setTextColor(Color.GRAY);
                lightLayout.setClickable(false);
                handsIcon.setImageResource(R.drawable.ic_hand_disable);
                handsDescText.setTextColor(Color.GRAY);
                handsLayout.setClickable(false);
            }



            // 二维码
            int brWidth = (int) activity.getResources().getDimension(R.dimen.br_width);
            // QR size comes from dimension resources, truncated to whole pixels.
            int brHeight = (int) activity.getResources().getDimension(R.dimen.br_height);
            qrBitmap = QrCodeUtil.createQrCode(member.timo_code, brWidth, brHeight);
            qrcodeIcon.setImageBitmap(qrBitmap);

            //续期
            switch (MemberDeviceUtils.findDeviceByUserId(member.user_id).expired) {
                // -1 hides the renewal row; 0 and 1 show it with the valid-until date.
                case -1:
                    renewalsLayout.setVisibility(View.GONE);
                    break;
                case 0:
                case 1:
                    renewalsLayout.setVisibility(View.VISIBLE);

                    // Shows "有效期至" followed by the device's validDate.
                    renewalModeText.setText("有效期至" + device.validDate);
                    break;
            }

            //绑定日期
            bindDateText.setText("绑定于 " + device.getBindDate());
            // 解除绑定
            unboundText.setText("解除" + member.name + "与手表的绑定");
            // 二维码
            String code = "序列号：" + device.getDeviceId();
            // A long press on the serial number copies the device id, handled in onLongClick.
            qrcodeText.setText(code);
            qrcodeText.setOnLongClickListener(this);

            // T1、T2、M2不显示隐私设置
            if ((member != null && member.product_version == AppConfig.DeviceModel.T1.getCode()) ||
                    (member != null && member.product_version == AppConfig.DeviceModel.T2.getCode()||
                            (member!=null&&member.product_version==AppConfig.DeviceModel.M2.getCode()))
                    ) {
                // Privacy row is hidden for T1, T2 and M2.
                if (privacyLayout != null) {
                    privacyLayout.setVisibility(View.GONE);
                }

            }

            // Repeats the bindData mapping so that values changed since setup are shown.
            String position_mode[] = activity.getResources().getStringArray(R.array.position_mode);
            int mode = device.getGeo_mode();
            if (mode >= 1 && (mode - 1) < position_mode.length) {
                positionModeText.setText(position_mode[mode - 1]);
            }
            String volume = Navigator.getVolumeName(activity, device.getVolume());
            String bright = Navigator.getBrightName(activity, device.getBright());
            volumeText.setText(volume);
            brightText.setText(bright);
            // 戴手
            if (device.getHands() != 1) {
                // Wear side: hands equal to 1 shows "左手", any other value "右手".
                setHandsButton.setText("右手");

            } else {
                setHandsButton.setText("左手");
            }

            // 更新围栏状态
            boolean isFenced = false;
            // Counts as fenced if any stored fence has a non-zero id; for example, fences with ids
            // 0 and 5 count as fenced.
            List<FenceBean> fences = FenceDao.getInstance().loadFences();
            for (FenceBean fence : fences) {
                if (fence.getId() != 0) {
                    isFenced = true;
                }
            }
            //当M2没有打开定位服务，功能上就开不了这个围栏
            if (device != null && device.getGps_switcher() == 0 && device.product_version == AppConfig.DeviceModel.M2.getCode()) {
                // State 2 marks the fence item for an M2 whose GPS switch is off and takes
                // priority over existing fences; otherwise 1 means fenced and 0 not fenced.
                FunctionItem.fence.setState(2);
            } else {
                FunctionItem.fence.setState(isFenced ? 1 : 0);
            }
            // M2定位开关
            if (device != null && device.product_version == AppConfig.DeviceModel.M2.getCode()) {
                // For M2 the location item's state copies the GPS switch value directly.
                FunctionItem.location.setState(device.getGps_switcher());
            }
            adapter.notifyDataSetChanged();
            // The firmware cache is loaded by the login token, then keyed by the watch user id.
            HashMap<String, ArrayList<DeviceBean.FirmWareVersion>> firmwareMap = DataStore.loadFirmware(activity, activity.getLocalString("token", ""));
            if (firmwareMap != null && firmwareMap.containsKey(device.getUser_id())) {
                List<DeviceBean.FirmWareVersion> list = firmwareMap.get(device.getUser_id());
                if (list != null && list.size() > 0) {

                    // The first entry is taken as the installed version.
                    firmwareDetailText.setText(list.get(0).firmware_version);
                }

                // A pending update overrides that label: a blank version becomes empty, so it may
                // read just "新版本"; without one, the installed version is shown again in grey.
                if (firmwareVersion != null) {
                    String version = Utils.isBlank(firmwareVersion.getVersion()) ? "" : firmwareVersion.getVersion();
                    firmwareDetailText.setText("新版本" + version);
                    firmwareDetailText.setTextColor(Color.parseColor("#e64a67"));
                } else if (firmwareMap.get(device.getUser_id()) != null && firmwareMap.get(device.getUser_id()).size() > 0) {
                    firmwareDetailText.setText(firmwareMap.get(device.getUser_id()).get(0).firmware_version);
                    firmwareDetailText.setTextColor(Color.GRAY);
                }
            }

            // The friend badge needs both a positive apply count and the friend-badge flag; the
            // other badges come from single store checks keyed by the member's user id.
            FunctionItem.friend.setBadge(badgeStore.getFriendApplysPoint(device.getUser_id()) > 0
                    && badgeStore.hasFriendBadge(device.getUser_id()));
            FunctionItem.smsboxinfo.setBadge(badgeStore.getMsgBoxNewMsgPoint(member.user_id) > 0);
            FunctionItem.cloudAlbum.setBadge(badgeStore.shouldShowCloudAlbumTip(member.user_id));
            FunctionItem.newThings.setBadge(badgeStore.shouldShowNewThingsTip(member.user_id));
            FunctionItem.teemoNews.setBadge(badgeStore.shouldShowTeemoNewsTip(member.user_id));

            // Second notify publishes the badge changes made above.
            adapter.notifyDataSetChanged();
        }

    }

    private void registerReceiver18() {
        // The receiver gets this fragment, the data manager and the member, so it has to be built
        // after bindData.
        receiver = new HomeMoreFuncitonReceiver(this, dataManager,member);

        IntentFilter filter = new IntentFilter();
        // Actions are matched by their exact strings; the same filter also goes to the data
        // manager.
        filter.addAction("com.evrovan.x1.tcp.action.SHUTDOWN");

        filter.addAction("com.evrovan.x1.tcp.action.GROUP");
        filter.addAction("com.evrovan.x1.tcp.action.VOLUME");
        filter.addAction("com.evrovan.x1.tcp.action.BRIGHT");
        filter.addAction("com.evrovan.x1.tcp.action.UNBIND");
        filter.addAction("com.evrovan.x1.smsbox.info");

        // The data manager receives the filter before the receiver is registered locally.
        dataManager.addMonitorAction(filter);

        // Registered with LocalBroadcastManager, so only broadcasts sent through the local manager
        // reach it; onDestroy unregisters through the same manager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-requests settings, all devices, remote data and feature support; results
        // come back through callbacks that hold this fragment.
        loadDeviceInfo(); // 手表的相关配置
        loadAllDevices(); // 所有设备
        queryRemoteStatus(1);
        loadDeviceStatus();
    }

    /**
     * 手表的相关配置
     */
    public void loadDeviceInfo() {
        // Uses member.user_id, while loadDeviceStatus uses device.user_id; both name the same
        // watch because member is found from the device.
        OtherFunctionHttpManager.fetchWatchSetting(member.user_id, new WatchSettingCallback(this));
    }

    /**
     * 所有设备
     */
    private void loadAllDevices() {
        OtherFunctionHttpManager.loadDeviceInfo(new HomeMoreLoadCallback(this));
    }

    final void onTokenUpdated(final String token) {
        // Called with a fresh token; the firmware sync callback receives both this fragment and
        // that token.
        OtherFunctionHttpManager.syncFirmwareVersions(new HomeMoreNameCallback(this, token));
    }

    /**
     * 获取手表状态
     */
    public void loadDeviceStatus() {
        OtherFunctionHttpManager.fetchFeatureSupport(device.user_id, new HomeMoreEmptyCallback(this));
    }

    /**
     * 获取数据
     *
     * @param number 请求参数
     */
    private void queryRemoteStatus(int number) {
        HomeMoreNoopCallback callback = new HomeMoreNoopCallback(this);
        // The number is passed through as the request argument (onResume uses 1), together with
        // read stamps from the cached profile map.
        UserDataApi.refreshData(activity, number, UserDataCache.getLastReadStamps(UserDataCache.getProfileMap()), callback);
    }

    /**
     * 加载固件版本
     */
    public void loadFirmwareVersion(String newVersion) {
        // Reset first, so a blank or missing stored value clears any earlier pending version
        // instead of keeping it.
        firmwareVersion = null;
        String jsonData = PreferenceStore.getInstance().getUpdateVersion(newVersion);

        if (!Utils.isBlank(jsonData)) {
            Gson gson = new Gson();
            // Parsed with Gson through a type token built with this fragment; refreshView then
            // redraws the firmware label.
            firmwareVersion = gson.fromJson(jsonData, new FirmwareVersionTypeToken(this).getType());
        }
        refreshView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                closeFragment();
                break;
            case R.id.timo_privacy: // 安全隐私

                ReportUtils.reportClick("homemorefunc", "morefuncprivacy");
                int state = 0;
                // The privacy state defaults to 0 when the device has no watch_setting; otherwise
                // it is contact_filter_closed.
                if(device.watch_setting != null){
                    state = device.watch_setting.contact_filter_closed;
                }
                Navigator.openPrivacySet(activity, member,state);
                break;
            case R.id.firmwarelayout: // 固件信息

                ReportUtils.reportClick("homemorefunc", "morefuncfirmware");
                Navigator.openFirmwareVersion(activity, member);
                break;

            case R.id.remoteshutdownlayout: // 关机

                ReportUtils.reportClick("homemorefunc", "morefuncshutdown");
                // 先判断是否绑定了宝贝
                if (MemberDeviceUtils.countBoundRole1Members() > 0) {
                    OtherFunctionHttpManager.showHandleDialog(activity, null, R.string.shutdown, 1, shutdownProgress, member.user_id);
                } else {
                    UiHelper.showToastRes(R.string.nobindbaby);
                    return;
                }
                break;

            case R.id.unbound: // 解除绑定

                ReportUtils.reportClick("homemorefunc", "morefuncfreebind");
                // Unbind text depends on the count: above 1 a built message naming the member,
                // exactly 1 the onlyteemounbind string, and 0 a toast; both dialogs pass 2 and no
                // progress bar.
                if (MemberDeviceUtils.countBoundRole1Members() > 1) {
                    String bound = "解除绑定" + member.name + "的手表后，宝贝将与所有家庭成员失去联系。确定要解除绑定吗？";
                    OtherFunctionHttpManager.showHandleDialog(activity, bound, 0, 2, null, member.user_id);
                } else {
                    if (MemberDeviceUtils.countBoundRole1Members() == 1) {
                        OtherFunctionHttpManager.showHandleDialog(activity, null, R.string.onlyteemounbind, 2, null, member.user_id);
                    } else {
                        UiHelper.showToastRes(R.string.nobindbaby);
                    }
                }

                break;
            case R.id.lightlayout: // 亮度调节
                ReportUtils.reportClick("homemorefunc", "morefuncbright");
                // One screen serves both settings; the boolean picks volume (true) or brightness
                // (false).
                Navigator.openVolumeBrightSet(activity, "亮度调节", false, member, device);
                break;
            case R.id.volumelayout: // 声音调节
                ReportUtils.reportClick("homemorefunc", "morefuncvolume");
                Navigator.openVolumeBrightSet(activity, "音量调节", true, member, device);
                break;
            case R.id.handslayout: // 佩戴设备
                ReportUtils.reportClick("homemorefunc", "morefuncwearhand");
                Navigator.openHandsSet(activity, member, device);
                break;
            case R.id.position_layout: // 定位模式
                ReportUtils.reportClick("homemorefunc", "morefunclocationmode");
                Navigator.openPositionModeSet(activity, member, device);
                break;
            case R.id.renewals_layout: // 续期
                ReportUtils.reportClick("homemorefunc", "morefuncrenewal");
                Navigator.openQueryCharge(activity, member);
                break;
        }
    }

    /**
     * 点击more功能的各项gridview
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes directly into functionItems, the list the adapter displays.
        FeatureGate item = functionItems.get(position);
        FunctionItem.handleClick( this, dataManager, item, member, device, adapter);
    }

    /**
     * 长按序列号
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tv_qrcode:
                QrCodeUtil.copyDeviceId(device);
                break;
        }
        // Returning false leaves the long press unconsumed even after the copy.
        return false;
    }

    /**
     * 显示手表关机状态
     */
    public void showShutdownState() {
        // Hides the progress bar and locks the shutdown row with a grey "手表已关机" label.
        shutdownProgress.setVisibility(View.GONE);
        remoteShutdownLayout.setClickable(false);
        remoteShutdownText.setTextColor(Color.GRAY);
        remoteShutdownText.setText("手表已关机");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Only request code 1 with RESULT_OK redraws the page and reloads all devices;
                // other results are ignored.
                if (resultCode == Activity.RESULT_OK) {
                    refreshView();
                    loadAllDevices();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before registerReceiver18 ran.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        // The isRecycled check keeps the bitmap from being recycled twice.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
        if (dataManager != null) {
            // Ends the data manager that bindData started.
            dataManager.onCallEnded();
        }
    }
}
