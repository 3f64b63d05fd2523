package cn.bradalin.tmred.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.SessionActivity;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.FirmwareVersionBean;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.ChatHttpManager;
import cn.bradalin.tmred.dataManager.SessionManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.utils.DeviceStateUpdater;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PermissionUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The home screen's "timo" tab: one page per bound watch. It keeps the watches' state fresh
 * (device info, firmware news, renewal reminders), counts unread chat messages every half
 * minute (its chat button, with the count, opens the chat list), and binds the push connection (TCPService) and the music player. Holding a watch's
 * picture for ten seconds without moving asks the watch to ring.
 */
public class TimoFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "TimoFragment";

    /** Shown the name of the watch now selected (the map and flow tabs implement it). */
    public interface DeviceChangeListener {
        void onDeviceChanged(String deviceName);
    }

    private static final long UNREAD_PERIOD_MILLIS = 30 * 1000;

    Context mContext;
    PreferenceStore prefs;
    List<DeviceBean> devices = new ArrayList<DeviceBean>();
    ViewPager viewPager;
    View moreButton;
    View roundAnchor;
    private TextView unreadView;
    private View addDeviceView;
    private DevicePagerAdapter pagerAdapter;

    final Handler uiHandler = new Handler(Looper.getMainLooper());
    final Handler handler = new Handler(Looper.getMainLooper());
    Runnable refreshRunnable;
    private Timer unreadTimer;

    /** Touch-down position while a picture is held (see BabyDataTouchListener). */
    int pendingIndex;
    int pendingTotal;
    /** Holds in progress; the ring request goes out when the last one runs out. */
    int lastUnreadCount;
    boolean hasPendingFlag;
    boolean isFirstLoad;
    boolean isLoading;

    int unreadCount;
    List chatContacts;
    final List<AlertDialog> dialogs = new ArrayList<AlertDialog>();

    Vibrator vibrator;
    final long[] vibratePattern = {0, 300, 150, 300};

    MusicService.MusicBinder musicBinder;
    TCPService.TcpBinder tcpBinder;
    private TcpServiceConnection tcpConnection;
    private TimoMusicServiceConnection musicConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        prefs = PreferenceStore.getInstance();
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        refreshRunnable = new VibrateCheckTask(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timo, container, false);
        viewPager = view.findViewById(R.id.timo_pager);
        moreButton = view.findViewById(R.id.timo_more);
        roundAnchor = view.findViewById(R.id.timo_round_anchor);
        unreadView = view.findViewById(R.id.timo_unread);
        addDeviceView = view.findViewById(R.id.timo_add_device);

        pagerAdapter = new DevicePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new DevicePageChangeListener(this));
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new TimoGuideLayoutListener(this));
        moreButton.setOnClickListener(this);
        view.findViewById(R.id.timo_video_call).setOnClickListener(this);
        view.findViewById(R.id.timo_chat).setOnClickListener(this);
        addDeviceView.setOnClickListener(new StartScanningClickListener(this));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tcpConnection = new TcpServiceConnection(this);
        mContext.bindService(new Intent(mContext, TCPService.class), tcpConnection, Context.BIND_AUTO_CREATE);
        musicConnection = new TimoMusicServiceConnection(this);
        mContext.bindService(new Intent(mContext, MusicService.class), musicConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDevicePages();
        requestDeviceInfo();
        unreadTimer = new Timer();
        unreadTimer.schedule(new RefreshTimerTask(this), 0, UNREAD_PERIOD_MILLIS);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (unreadTimer != null) {
            unreadTimer.cancel();
            unreadTimer = null;
        }
        uiHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onDestroy() {
        for (AlertDialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
        if (tcpConnection != null) {
            mContext.unbindService(tcpConnection);
        }
        if (musicConnection != null) {
            mContext.unbindService(musicConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.timo_chat) {
            startNavigationActivity(SessionActivity.class);
        } else if (id == R.id.timo_more) {
            if (devices.isEmpty()) {
                return;
            }
            // The function page is about the watch of the page shown.
            Bundle args = new Bundle();
            args.putSerializable("Device", devices.get(viewPager.getCurrentItem()));
            FragmentPage.homeMoreFunction.start(getActivity(), args);
        } else if (id == R.id.timo_video_call) {
            if (devices.isEmpty()) {
                return;
            }
            PermissionUtils.getInstance(mContext).requestPermission(getActivity(), new VideoCallStarter(this),
                    Manifest.permission.CAMERA);
        }
    }

    /** Asks the service for the watches' state; the reply refreshes the pages. */
    private void requestDeviceInfo() {
        String token = prefs.getToken();
        if (Utils.isBlank(token)) {
            return;
        }
        AppRequestParams params = new AppRequestParams();
        params.put("token", token);
        new AppHttpClient().request(ApiUrls.timoStatusUrl, params,
                new DeviceInfoResponseHandler(this, mContext, ApiUrls.timoStatusUrl, false));
    }

    /** Shows one page per watch the user has, or the add-a-watch prompt when there is none. */
    void refreshDevicePages() {
        devices.clear();
        if (AppConfig.allUserInfo.deviceBeans != null) {
            devices.addAll(AppConfig.allUserInfo.deviceBeans);
        }
        pagerAdapter.notifyDataSetChanged();
        addDeviceView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        if (!devices.isEmpty()) {
            int current = Math.min(viewPager.getCurrentItem(), devices.size() - 1);
            DeviceStateUpdater.currentUserId = devices.get(current).user_id;
            selectPage(current);
        }
    }

    /** Makes the page's watch the selected one and tells the other tabs its user id (the watch id they load by). */
    void selectPage(int position) {
        DeviceBean device = devices.get(position);
        String watchId = device.user_id != null ? device.user_id : "";
        if (getActivity() != null) {
            for (android.support.v4.app.Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DeviceChangeListener) {
                    ((DeviceChangeListener) fragment).onDeviceChanged(watchId);
                }
            }
        }
        isLoading = false;
    }

    /** A first-generation watch cannot take calls from the app: say so once it is selected. */
    void checkWeakHardware(String userId) {
        DeviceBean device = MemberDeviceUtils.findDeviceByUserId(userId);
        if (device != null && device.product_version == AppConfig.DeviceModel.T1.getCode()
                && !prefs.isFlagSet(userId, "weak_hardware")) {
            prefs.saveFlag(userId, "weak_hardware", true);
            DialogUtils.showKnowDialogWithCallback(mContext, getString(R.string.timo_know),
                    getString(R.string.timo_weak_hardware, device.name), new NoOpDialogCallback(this));
        }
    }

    /** The renewal reminders of every watch; each shown dialog is kept to close with the tab. */
    void showDeviceDialogs() {
        for (DeviceBean device : devices) {
            DialogUtils.showRenewalDialog(mContext, device, new DialogAddListener(this));
        }
    }

    /** Asks for the newest firmware of the watches. */
    void checkFirmwareVersions(List<DeviceBean> deviceBeans) {
        if (deviceBeans == null || deviceBeans.isEmpty()) {
            return;
        }
        AppRequestParams params = new AppRequestParams();
        params.put("token", prefs.getToken());
        new AppHttpClient().request(ApiUrls.timoVersionNewsUrl, params,
                new FirmwareVersionResponseHandler(this, mContext, ApiUrls.timoVersionNewsUrl, false));
    }

    /** Offers the firmware upgrade of each watch that has one the user has not put off. */
    void checkFirmwareUpdate() {
        Gson gson = new Gson();
        for (DeviceBean device : devices) {
            if (!Utils.needsFirmwareUpdate(device.user_id) || prefs.isFlagSet(device.user_id, device.name)) {
                continue;
            }
            String version = "";
            try {
                FirmwareVersionBean info = gson.fromJson(prefs.getUpdateVersion(device.user_id),
                        new TimoFirmwareVersionTypeToken(this).getType());
                if (info != null && info.getVersion() != null) {
                    version = info.getVersion();
                }
            } catch (JsonSyntaxException e) {
                LogUtils.error(TAG, e.getMessage(), e);
            }
            Utils.markFirmwareUpdateShown(device.user_id);
            DialogUtils.showHandleDialogNoTitle(mContext, getString(R.string.timo_firmware_update, device.name, version),
                    getString(R.string.timo_later), getString(R.string.timo_upgrade),
                    new FirmwareUpgradeDialogCallback(this, device.user_id, device.name));
        }
    }

    /** The red point on the more button tells a firmware upgrade is waiting. */
    void refreshRedPoint() {
        boolean pending = false;
        for (DeviceBean device : devices) {
            pending |= Utils.needsFirmwareUpdate(device.user_id);
        }
        moreButton.setSelected(pending);
    }

    /** Reloads the chat contacts; the reply counts the unread messages again. */
    void fetchUnreadCount() {
        ChatHttpManager.loadCurrentUser(mContext, new DataLoadCallback(this));
    }

    /** Adds up the unread messages of every chat, then shows the count on the main thread. */
    @SuppressWarnings("unchecked")
    void countUnread() {
        List<SessionBean> sessions = chatContacts != null
                ? SessionManager.getInstance().mergeSessions(mContext, (List<ChatContactBean>) chatContacts)
                : SessionManager.getInstance().getSessions();
        int total = 0;
        if (sessions != null) {
            for (SessionBean session : sessions) {
                total += session.unreadnum;
            }
        }
        unreadCount = total;
        uiHandler.post(new ScheduledRefreshTask(this));
    }

    void showUnreadCount(int count) {
        if (unreadView == null) {
            return;
        }
        unreadView.setText(count > 99 ? "99+" : String.valueOf(count));
        unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    UserInfo.Member getMemberById(DeviceBean bean) {
        return MemberDeviceUtils.findMemberByUserId(bean.user_id);
    }

    void startNavigationActivity(Class<?> activityClass) {
        startActivity(new Intent(mContext, activityClass));
    }

    /** One page per watch: its picture (hold it to ring the watch, tap it for details), name and battery. */
    private class DevicePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DeviceBean device = devices.get(position);
            View page = LayoutInflater.from(mContext).inflate(R.layout.item_timo_device, container, false);
            ImageView avatar = page.findViewById(R.id.timo_device_avatar);
            ImageUtils.displayAvatar(MemberDeviceUtils.getMemberAvatar(device.user_id), avatar, 1);
            avatar.setOnTouchListener(new BabyDataTouchListener(TimoFragment.this, device));
            ((TextView) page.findViewById(R.id.timo_device_name)).setText(MemberDeviceUtils.getMemberName(device.user_id));
            UiHelper.setBatteryLevel(device.power, device.power_percent, (ImageView) page.findViewById(R.id.timo_device_battery),
                    (TextView) page.findViewById(R.id.timo_device_battery_text));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt whenever the watch list changes.
            return POSITION_NONE;
        }
    }
}
