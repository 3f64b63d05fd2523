package cn.bradalin.tmred.fragment;

import android.app.Activity;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.HomeMoreGridAdapter;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.CallWatchManager;
import cn.bradalin.tmred.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The functions of the watch page's grid: each with its icon and name, the products it is offered
 * on, and what the grid shows of it (switch state: -1 none, 0 off, 1 on, 2 not allowed; a red
 * dot; a loading spinner while it is being switched). The state lives on the constants, so every
 * screen showing a function shows the same state.
 */
public enum FeatureGate {
    location(R.drawable.ic_more_location, "定位"),
    fence(R.drawable.ic_more_fence, "安全区域"),
    alarmClock(R.drawable.ic_more_alarm, "闹钟"),
    senceModel(R.drawable.ic_more_scene, "情景模式"),
    autoShutdown(R.drawable.ic_more_shutdown, "自动关机"),
    autoAnswer(R.drawable.ic_more_answer, "自动接听"),
    everydayStory(R.drawable.ic_more_story, "每日故事"),
    everydayNews(R.drawable.ic_more_news, "早间新闻"),
    teemoNews(R.drawable.ic_more_headline, "头条"),
    smsboxinfo(R.drawable.ic_more_sms, "短信箱"),
    cloudAlbum(R.drawable.ic_more_album, "云相册"),
    interceptCalls(R.drawable.ic_more_calls, "拦截陌生来电"),
    interceptMessage(R.drawable.ic_more_message, "拦截陌生短信"),
    wifi(R.drawable.ic_more_wifi, "Wi-Fi"),
    friend(R.drawable.ic_more_friend, "好友"),
    newThings(R.drawable.ic_more_new, "新鲜事"),
    gameForE1(R.drawable.ic_more_game, "游戏");

    private final int iconRes;
    private final String name;
    private int switchState = -1;
    private boolean redDot;
    private boolean loading;
    private boolean enabled;

    FeatureGate(int iconRes, String name) {
        this.iconRes = iconRes;
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    /** The game is an E1 function; every other function is offered on all products. */
    public boolean isVersionSupported(int productVersion) {
        if (this == gameForE1) {
            return productVersion == AppConfig.DeviceModel.E1.getCode();
        }
        return true;
    }

    /** A function needs a bound watch. */
    public boolean isDeviceSupported(DeviceBean device) {
        return device != null;
    }

    public void setStatus(int status) {
        this.switchState = status;
        this.loading = false;
    }

    public void setState(int state) {
        setStatus(state);
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setBadge(boolean redDot) {
        this.redDot = redDot;
    }

    public boolean hasRedDot() {
        return redDot;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** True while a call to the watch that this function needs is up. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The functions offered for the product and watch, in grid order. */
    public static List<FeatureGate> listFor(int productVersion, DeviceBean device) {
        List<FeatureGate> list = new ArrayList<FeatureGate>();
        for (FeatureGate gate : values()) {
            if (gate.isVersionSupported(productVersion) && gate.isDeviceSupported(device)) {
                list.add(gate);
            }
        }
        return list;
    }

    /**
     * Opens the function's screen for the child through Navigator. A function marked not allowed
     * (2) opens nothing; neither do those without a screen of their own (wifi, newThings).
     */
    public static void handleClick(HomeMoreFuncitonFragment fragment, CallWatchManager dataManager, FeatureGate item,
                                   UserInfo.Member member, DeviceBean device, HomeMoreGridAdapter adapter) {
        Activity activity = fragment.getActivity();
        if (item.switchState == 2 || activity == null || member == null) {
            return;
        }
        item.setBadge(false);
        adapter.notifyDataSetChanged();
        switch (item) {
            case location:
                Navigator.openLocation(activity, member, device);
                break;
            case fence:
                Navigator.openFence(activity, "HomeMoreFuncitonFragment");
                break;
            case alarmClock:
                Navigator.openAlarmList(activity, member.user_id);
                break;
            case senceModel:
                Navigator.openSceneSet(activity, member);
                break;
            case autoShutdown:
                Navigator.openAutoShut(activity, member);
                break;
            case autoAnswer:
                Navigator.openAutoAnswer(activity, member.user_id, item.switchState);
                break;
            case everydayNews:
                Navigator.openNewsColumns(activity, member);
                break;
            case teemoNews:
                Navigator.openTeemoNews(activity, member);
                break;
            case smsboxinfo:
                Navigator.openMsgBox(activity, member);
                break;
            case cloudAlbum:
                Navigator.openCloudAlbum(activity, member);
                break;
            case interceptCalls:
                Navigator.openInterceptCall(activity, member.user_id, item.switchState);
                break;
            case interceptMessage:
                Navigator.openInterceptMessage(activity, member.user_id, item.switchState);
                break;
            case friend:
                Navigator.openFriendList(activity, member.user_id);
                break;
            case gameForE1:
                Navigator.openTimoControl(activity, member.user_id, item.switchState);
                break;
            default:
                break;
        }
    }
}
