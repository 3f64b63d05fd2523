/*
 * The enum constants carry mutable state: switch state, red dot, loading and enabled. Because they
 * are single instances, a value set on one screen is seen by every screen. The state is not kept
 * per watch, so it holds whatever was last set until it is set again. FunctionItem filters the
 * constants with the two support checks and reads the switch state when a function is clicked.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.DeviceBean;

/**
 * The functions of the watch page's grid: each with its icon and name, the products it is offered
 * on, and what the grid shows of it (switch state: -1 none, 0 off, 1 on, 2 not allowed; a red
 * dot; a loading spinner while it is being switched). The state lives on the constants, so every
 * screen showing a function shows the same state.
 */
public enum FeatureGate {
    /**
     * Declaration order is the grid order, because FunctionItem.listFor walks values().
     */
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
    /**
     * The value is -1 until a state is set.
     */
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
            // A product other than E1 never lists the game.
            return productVersion == AppConfig.DeviceModel.E1.getCode();
        }
        return true;
    }

    /** A function needs a bound watch. */
    public boolean isDeviceSupported(DeviceBean device) {
        // A null device hides every function, so the grid is empty with no bound watch.
        return device != null;
    }

    public void setStatus(int status) {
        this.switchState = status;
        // Setting a state ends the spinner, so an arriving state clears a loading flag set by
        // setLoading(true).
        this.loading = false;
    }

    public void setState(int state) {
        // This behaves the same as setStatus.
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
}
