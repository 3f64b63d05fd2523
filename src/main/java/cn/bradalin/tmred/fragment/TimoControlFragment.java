/*
 * Edits one per-member watch setting, chosen by the "type" argument: the daily game-play count,
 * picked on a cyclic wheel, or the switch that blocks calls from strangers. onActivityCreated
 * binds views, reads type, user_id and switch_status, draws the matching screen, registers a local
 * broadcast receiver, and sends the current value to the server with status 1. Confirming on the
 * wheel or tapping the switch leads to saveSetting, which shows the syncing layout and sends the
 * new value with status 0, and ContactFilterObserver receives the result. Broadcasts of pushed
 * config for the same member overwrite value and redraw the state without the syncing layout.
 */
package cn.bradalin.tmred.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.SceneSetAListViewActivity;
import cn.bradalin.tmred.activity.SceneSetActivity;
import cn.bradalin.tmred.bean.TimoConfigInfoBean;
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.DensityUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.WheelTextView;
import cn.bradalin.tmred.widget.AlarmWheelView;
import cn.bradalin.tmred.widget.TosGallery;

import java.lang.reflect.Method;

/**
 * 游戏次数与拦截陌生来电设置
 */
public class TimoControlFragment extends BasePageFragment implements View.OnClickListener {
    /**
     * Stored value meaning "不限"; wheel index 0 maps to and from it, and updateStatus shows "不限"
     * for it.
     */
    private static int UNLIMITED_VALUE = 86400;
    String userId;
    /**
     * value is the current setting: a count for game_play_count, or 1 / other for
     * contact_filter_closed. savedValue keeps the count as it was before the last wheel confirm.
     */
    int value, savedValue;
    String type;
    private ImageView upBgImage, switchImage;
    private TextView nameText, detailText, countText, promptText;
    private RelativeLayout countLayout, syncingLayout, sceneLayout;
    private LinearLayout filterContainer;
    private AlarmWheelView wheelView;
    /**
     * Index 0 is the unlimited label and cannot be parsed as a number, so every parse loop starts
     * at index 1.
     */
    private String[] options = {"不限", "0", "5", "10", "15", "20", "25", "30", "35", "40", "45", "50",};
    private MyReceiver receiver;
    private WheelSelectionListener wheelListener = new WheelSelectionListener(this);
    private String TAG = TimoControlFragment.class.getSimpleName();
    private WheelAdapter adapter;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timo_config_set, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // readArguments must come before updateUi, because type selects the layout; saveToServer
        // then sends the value read from the arguments.
        initViews();
        readArguments();
        updateUi();
        registerReceiver22();
        saveToServer(1);
    }


    //初始化ui
    private void initViews() {
        upBgImage = activity.findViewById(R.id.iv_upbg);
        nameText = activity.findViewById(R.id.tv_name);
        sceneLayout = activity.findViewById(R.id.rl_scene);
        countLayout = activity.findViewById(R.id.rl_game_count);
        filterContainer = activity.findViewById(R.id.ll_change);
        detailText = activity.findViewById(R.id.tv_detail);
        switchImage = activity.findViewById(R.id.iv_switch);
        syncingLayout = activity.findViewById(R.id.rl_syncing);
        promptText = activity.findViewById(R.id.tv_interceptcalling_prompt);
        wheelView = activity.findViewById(R.id.wheel1);
        countText = activity.findViewById(R.id.tv_count);
        // With an on-screen navigation bar, the view1 title gets a 37 dp top margin.
        if (hasNavigationBar(getActivity())) {
            LogUtils.logInfo(TAG, "hasNavBar");
            View title = activity.findViewById(R.id.view1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
            params.setMargins(0, DensityUtils.dpToPx(activity, 37), 0, 0);
            countLayout.setPadding(0, 0, 0, DensityUtils.dpToPx(activity, 0));
        } else {
            LogUtils.logInfo(TAG, "has No NavBar");
        }

    }

    //次数滚轮
    private void setupWheel() {
        wheelView.setCyclic(true);

        adapter = new WheelAdapter(options);
        wheelView.setAdapter(adapter);
        int storedIndex = 0;
        // Finds the wheel position of value. Example: value 15 gives index 3; a value not in the
        // list, such as 7, leaves index 0 and shows "不限".
        for (int i = 1; i < options.length; i++) {
            if (value == Integer.parseInt(options[i])) {
                storedIndex = i;
            }
        }
        // The ternary picks 0 for UNLIMITED_VALUE, the same index the loop already leaves for it.
        int defaultIndex = (value == UNLIMITED_VALUE) ? 0 : storedIndex;
        wheelView.setSelection(defaultIndex, true);
        ((WheelTextView) wheelView.getSelectedView()).setTextSize(25);
        wheelView.setOnItemSelectedListener(wheelListener);
        wheelView.setUnselectedAlpha(0.5f);
    }

    //接收设置更新广播
    private void registerReceiver22() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Only this action is received, and only through LocalBroadcastManager, so only broadcasts
        // from inside this process arrive.
        filter.addAction("com.evrovan.x1.tcp.action.timoconfig");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    //////////////////////////////////////////////////点击事件////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scenemodellayout://打开次数选择
                {
                    countLayout.setVisibility(View.VISIBLE);
                    int storedIndex = 0;
                    // Same index lookup as setupWheel, so reopening the picker shows the value
                    // saved last.
                    for (int i = 1; i < options.length; i++) {
                        if (value == Integer.parseInt(options[i])) {
                            storedIndex = i;
                        }
                    }
                    int defaultIndex = (value == UNLIMITED_VALUE) ? 0 : storedIndex;
                    wheelView.setSelection(defaultIndex, true);
                    break;
                }
            case R.id.activity_base_title_left_iv://返回
                activity.finish();
                break;
            case R.id.tv_cancel://取消选择
                countLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_switch://拦截陌生来电
                // The switch only acts on the contact-filter screen. With value 1 (off), the
                // warning dialog comes first before turning blocking on; turning it off saves at
                // once.
                if (type.equals("contact_filter_closed")) {
                    if (value == 1) {
                        showInterceptDialog();
                    } else {
                        saveSetting();
                    }
                }
                break;
            case R.id.rl_scene://开启上课模式
                ReportUtils.reportClick("gamesetting", "classmode");
                Intent intent = new Intent();
                intent.putExtra("userid", userId);
                // A cached feature flag for this member picks which scene-setting screen opens;
                // the member id travels in the "userid" extra.
                if (OtherFunctionHttpManager.getCachedFeatureSupport(userId).getSliced_classroom_mode() == 1) {
                    intent.setClass(activity, SceneSetAListViewActivity.class);
                } else {
                    intent.setClass(activity, SceneSetActivity.class);
                }
                activity.startActivity(intent);
                break;
            case R.id.tv_sure://确定选择
                // Positions 1 to 11 are parsed from options, and position 0 becomes
                // UNLIMITED_VALUE. Example: position 4 gives value 15.
                savedValue = value;
                if ((wheelView.getSelectedItemPosition() < options.length) && (wheelView.getSelectedItemPosition() > 0)) {
                    value = Integer.parseInt(options[wheelView.getSelectedItemPosition()]);
                } else if (wheelView.getSelectedItemPosition() == 0) {

                    value = UNLIMITED_VALUE;
                }
                saveSetting();
                break;

            default:
                break;
        }

    }

    private void showInterceptDialog() {
        String name = MemberDeviceUtils.getMemberName(userId);
        String title = "开启\"自动拦截陌生来电\"?";
        String content = "若您在" + name + "的手机卡未开通【来电显示】时开启自动拦截，手表将无法识别来电号码是否安全，从而将所有来电都当成‘陌生来电’拦截。建议您确认手机卡已开通【来电显示】后，再开启自动拦截。";
        ContactDialogCallback callback = new ContactDialogCallback(this);
        // ContactDialogCallback handles the dialog's two buttons; the final 3 is passed to
        // DialogUtils as given.
        DialogUtils.showHandleDialogWithTitle(activity, title, content, "取消", "开启", callback, 3);
    }

   //保存
    final void saveSetting() {
        countLayout.setVisibility(View.GONE);
        if (type.equals("contact_filter_closed")) {
            // For the switch, saving means flipping it: 1 becomes 0 and any other value becomes 1,
            // so calling this twice restores the original.
            value = (value == 1 ? 0 : 1);
        }
        int status = 0;
        // status is used as a View visibility; 0 equals View.VISIBLE, so the syncing layout
        // appears while the save is in flight.
        updateStatus(status);
        saveToServer(status);
    }

    private void updateUi() {
        activity.setTitleLeftIv(R.drawable.btn_left, this);
        filterContainer.setVisibility(View.GONE);
        countLayout.setVisibility(View.GONE);
        if (type.equals("game_play_count")) {
            filterContainer.setVisibility(View.VISIBLE);
            activity.setTitleTv(TimoConfigInfoBean.GameControlView.title);
            upBgImage.setVisibility(View.VISIBLE);
            upBgImage.setImageResource(TimoConfigInfoBean.GameControlView.imgId);
            nameText.setText(TimoConfigInfoBean.GameControlView.name);
            detailText.setText(TimoConfigInfoBean.GameControlView.desc);
            sceneLayout.setVisibility(View.VISIBLE);

            AnimationUtils.loadAnimation(activity, R.anim.home_earth_rotate);
            countText.setVisibility(View.VISIBLE);

            setupWheel();
            switchImage.setVisibility(View.GONE);
        } else if (type.equals("contact_filter_closed")) {
            activity.setTitleTv(TimoConfigInfoBean.InteceptCalling.title);
            upBgImage.setImageResource(TimoConfigInfoBean.InteceptCalling.imgId);
            nameText.setText(TimoConfigInfoBean.InteceptCalling.name);
            detailText.setText(TimoConfigInfoBean.InteceptCalling.desc);
            sceneLayout.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
           switchImage.setVisibility(View.VISIBLE);
        }
        // View.GONE hides the syncing layout after the first draw.
        updateStatus(View.GONE);
    }

    /**
     * status is passed straight to setVisibility, so callers pass View.VISIBLE (0) or View.GONE.
     */
    void updateStatus(int status) {
        if (type.equals("contact_filter_closed")) {
            // value 1 means the contact filter is closed, so the switch shows the off image; any
            // other value shows on.
            if (value == 1) {
                switchImage.setImageResource(R.drawable.off);
            } else {
                switchImage.setImageResource(R.drawable.on);
            }
        } else if (type.equals("game_play_count")) {
            if (value == UNLIMITED_VALUE) {
                countText.setText("不限");
            } else {
                countText.setText(value + "");
            }
        }

        syncingLayout.setVisibility(status);
    }

    //创建滚轮
    private class WheelAdapter extends BaseAdapter {
        String[] labels = null;
        /**
         * Item height in dp, converted to pixels once in the constructor; e.g. 40 dp on a 2x
         * density screen becomes 80 px.
         */
        int itemHeight = 40;

        public WheelAdapter(String[] labels) {
            itemHeight = DensityUtils.dpToPx(TimoControlFragment.this.activity, itemHeight);
            this.labels = labels;
        }

        @Override
        public int getCount() {
            return (labels != null ? labels.length : 0);
        }

        @Override
        public Object getItem(int position) {
            // Each call builds a fresh view, because getViewAt passes no convertView.
            return (getViewAt(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getViewAt(int position) {
            return (getView(position, null, null));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WheelTextView textView = null;
            // A new WheelTextView is created only when nothing is recycled; otherwise the recycled
            // view is cast and only its text is replaced.
            if (convertView == null) {
                textView = new WheelTextView(TimoControlFragment.this.activity);
                textView.setLayoutParams(new TosGallery.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                convertView = textView;
                textView.setTextSize(21);
                textView.setGravity(Gravity.CENTER);
            }
            String label = labels[position];
            textView = (textView == null ? (WheelTextView) convertView : textView);
            textView.setText(label);
            return (convertView);
        }
    }

    ////////////////////////////////////////////////////// 数据更新///////////////////////////////////////////////////////////////////////

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type");
            userId = arguments.getString("user_id");
            // Bundle.getInt returns 0 when the key is missing; if there are no arguments at all,
            // type stays null.
            value = arguments.getInt("switch_status");
        }
    }

    private void saveToServer(int status) {
        // status is sent along with the setting: 1 from the initial call, 0 from saveSetting.
        OtherFunctionHttpManager.setTimoConfig(type, value, userId, status, new ContactFilterObserver(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerReceiver22, so the receiver does not outlive the
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.evrovan.x1.tcp.action.timoconfig")) {
                TimoConfigInfoBean timoConfigInfoBean = (TimoConfigInfoBean) intent.getSerializableExtra("TimoConfigInfoBean");
                // Only config for the member on this screen is applied: the baby id must equal
                // userId parsed as a long.
                if (!Utils.isBlank(userId) && (timoConfigInfoBean.getBaby_id() == Long.parseLong(userId))) {
                    if (type.equals("game_play_count")) {
                        value = timoConfigInfoBean.setting.game_play_count;
                    } else if (type.equals("contact_filter_closed")) {
                        value = timoConfigInfoBean.setting.contact_filter_closed;
                    }
                    // A pushed value ends any syncing state, so the syncing layout is hidden.
                    updateStatus(View.GONE);
                }
            }
        }
    }

    //检测导航
    private static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // The framework boolean config_showNavigationBar is the first source; when it is missing
        // (id 0), the answer falls back to whether the device has a permanent menu key.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            hasNavigationBar = rs.getBoolean(id);
            String mainkeysProperty = readMainKeysProperty();
            // The qemu.hw.mainkeys property overrides the resource: "1" means hardware keys and no
            // bar, "0" forces a bar, and any other value or null keeps the resource value.
            if ("1".equals(mainkeysProperty)) {
                hasNavigationBar = false;
            } else if ("0".equals(mainkeysProperty)) {
                hasNavigationBar = true;
            }
        } else {
            hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return hasNavigationBar;
    }

    //读取导航配置
    private static String readMainKeysProperty() {
        String mainkeysProperty = null;
        // Read only from API 19 up; on older devices it returns null, so the resource value is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                @SuppressWarnings("rawtypes")
                Class classObj = Class.forName("android.os.SystemProperties");
                @SuppressWarnings("unchecked")
                Method get = classObj.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                mainkeysProperty = (String) get.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }

        return mainkeysProperty;
    }
}
