/*
 * Shows one user's alarms and lets them be added, opened, switched on or off and synced with the
 * server. All alarms of the family are loaded from DataStore into the static allAlarms, filtered
 * by user id into displayAlarms, and shown by the inner adapter with one extra "add" row at the
 * end. refreshView rebuilds that filter and, once the adapter exists, writes allAlarms back to
 * DataStore. onCreate must run initViews2, loadData and refreshView in that order, because
 * onResume notifies the adapter that refreshView creates. Toggling goes through
 * detachUserFromAlarm, which may split a shared alarm, and then syncAlarm posts the change.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.AlarmInfoBean;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.AlarmUtils;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.DeviceStateUpdater;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class AlarmListViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every alarm of the family, and the subset for userId; being static, their contents are
     * shared by all instances of this activity and survive it.
     */
    static ArrayList<AlarmInfoBean> allAlarms = new ArrayList<AlarmInfoBean>();
    static ArrayList<AlarmInfoBean> displayAlarms = new ArrayList<AlarmInfoBean>();
    /**
     * Modes passed to syncAlarm and detachUserFromAlarm; only DEFAULT_MODE makes a private copy or
     * flips state locally.
     */
    static int SINGLE_USER_MODE = 1;

    private static int DEFAULT_MODE = 0;
    /**
     * Once the list holds this many alarms, the trailing row no longer offers to add one.
     */
    private static int MAX_ALARMS = 10;
    /**
     * Set by the adapter constructor to the list it displays (displayAlarms); getCount, getItem
     * and getView all read through it.
     */
    private static List<AlarmInfoBean> alarmList;
    PullLoadListView alarmListView;
    AlarmAdapter adapter;// 添加、ListView、数据 适配器
    String userId;
    final String tag = AlarmListViewActivity.class.getSimpleName();
    /**
     * 0 after loading, 1 after opening the editor to add, 2 after opening it to edit; onResume
     * scrolls to the end only for 1.
     */
    int lastAction = 0;
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    private Button addSceneButton;
    private String[] weekNames;
    /**
     * Taken from the first stored alarm and forwarded to AlarmEditActivity; it stays 0 when there
     * are no alarms.
     */
    int supportAlarm = 0;
    private AppHttpClient httpClient = new AppHttpClient();
    /**
     * GET requests for the list use httpClient, and POSTs of alarm changes use this separate
     * client.
     */
    private AppHttpClient syncHttpClient = new AppHttpClient();
    private PreferenceStore SessionPrefs = PreferenceStore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_list);
        initViews2();
        loadData();
        refreshView();
    }

    private void initViews2() {
        alarmListView = findViewById(R.id.listview);
        alarmListView.setPullLoadEnable(false);
        alarmListView.setPullRefreshEnable(false);
        alarmListView.resetState();
        noDataLayout = findViewById(R.id.ll_nodata);
        noDataImage = findViewById(R.id.iv_img);
        noDataText = findViewById(R.id.tv_desc);
        addSceneButton = findViewById(R.id.btn_add_scene);
        addSceneButton.setOnClickListener(this);
        initScrollListener();
    }

    private void initScrollListener(){
        alarmListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,true));
    }

    /**
     * Runs once from onCreate; userId may still be null here and is filled in later by onResume.
     */
    private void loadData() {
        if (this.getIntent() != null) {
            userId = this.getIntent().getStringExtra("user_id");
        }
        lastAction = 0;
        allAlarms.clear();
        weekNames = this.getResources().getStringArray(R.array.weeks);
        allAlarms.addAll(DataStore.loadAlarmInfo(this, SessionPrefs.getFamilyId()));
        if (allAlarms != null && allAlarms.size() > 0) {
            supportAlarm = allAlarms.get(0).getSupport_alarm();
        }
        // displayAlarms is not cleared here, but refreshView clears and refills it right after, so
        // nothing is counted twice.
        displayAlarms.addAll(AlarmUtils.filterByUserId(allAlarms, userId));
    }

    /**
     * Recomputes displayAlarms from allAlarms on each call, so edits made to allAlarms show up
     * here.
     */
    final void refreshView() {
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("闹钟");

        displayAlarms.clear();
        displayAlarms.addAll(AlarmUtils.filterByUserId(allAlarms, userId));

        // On the first call only the adapter is created; every later call also saves allAlarms, so
        // each refresh after creation persists local changes.
        if (adapter == null) {
            adapter = new AlarmAdapter(this, displayAlarms);
            alarmListView.setCacheColorHint(Color.TRANSPARENT);
            alarmListView.setSelector(R.color.transparent);
            alarmListView.setAdapter(adapter);
        } else {
            DataStore.saveAlarmInfo(this, allAlarms, SessionPrefs.getFamilyId());
            adapter.notifyDataSetChanged();
        }

        if (displayAlarms == null || displayAlarms.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataImage.setImageResource(R.drawable.image_clock_guide);
            noDataText.setText(R.string.alarm_add_desc);
            addSceneButton.setText(R.string.alarm_add_btn);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a user_id extra, the user currently selected in DeviceStateUpdater is used.
        if (Utils.isEmpty(userId)) {
            userId = DeviceStateUpdater.currentUserId;
        }
        SessionPrefs.setAlarmPageActive(true);
        allAlarms.clear();
        allAlarms.addAll(DataStore.loadAlarmInfo(this, SessionPrefs.getFamilyId()));
        displayAlarms.clear();
        displayAlarms.addAll(AlarmUtils.filterByUserId(allAlarms, userId));
        // The request is asynchronous; the notify and refresh below show the stored data at once,
        // before any response arrives.
        requestAlarms();
        adapter.notifyDataSetChanged();
        // getCount includes the trailing add row, so count - 2 is the last real alarm, the one
        // just added. For example, with 3 alarms the count is 4 and selection goes to position 2.
        if (lastAction == 1) {
            alarmListView.setSelection(alarmListView.getCount() - 2);
        }
        // As the adapter already exists, this also saves the freshly loaded allAlarms back to
        // DataStore.
        this.refreshView();
    }

    private void requestAlarms() {
        AppRequestParams params = new AppRequestParams();
        params.put("family_id", SessionPrefs.getFamilyId());
        params.put("baby_id", userId);
        params.put("token", SessionPrefs.getToken());
        this.httpClient.get(ApiUrls.alarmInfoUrl, params, new AlarmListCallback(this, this, ApiUrls.alarmInfoUrl, false));
    }

    /**
     * Opens the editor in edit mode (type 2) for the alarm at index; lastAction 2 keeps onResume
     * from scrolling.
     */
    final void openEditor(int index) {
        lastAction = 2;
        Intent settingsIntent = new Intent(this, AlarmEditActivity.class);
        settingsIntent.putExtra("user_id", userId);
        settingsIntent.putExtra("type", 2);
        settingsIntent.putExtra("support_alarm", supportAlarm);
        settingsIntent.putExtra("editnum", index);
        this.startActivity(settingsIntent);
    }

    @SuppressLint("ResourceAsColor")
    final void toggleAlarm(int index) {
        if (detachUserFromAlarm(DEFAULT_MODE, index)) {
            if (allAlarms.get(index).getState() == 0) {
                allAlarms.get(index).setState(1);
                // A one-shot alarm (repeat 0) that is switched on with a past date gets a new date
                // computed from its time.
                if (allAlarms.get(index).getRepeat() == 0
                        && allAlarms.get(index).getDate() < Utils.getCurrentDate()) {
                    allAlarms.get(index).setDate(Utils.getAlarmDate(allAlarms.get(index).getTime()));
                }
            } else {
                allAlarms.get(index).setState(0);
            }
            showFirmwareDialog(allAlarms.get(index).getState());
        }
        syncAlarm(DEFAULT_MODE, index);
    }

    // An alarm shared with other users is split off: the current user gets an own copy with the toggled state
    private boolean detachUserFromAlarm(int mode, int index) {
        if (allAlarms != null && allAlarms.size() > index && allAlarms.get(index).getUser_ids() != null
                && allAlarms.get(index).getUser_ids().size() > 1
                && allAlarms.get(index).getUser_ids().contains(userId)) {
            if (mode == DEFAULT_MODE) {
                AlarmInfoBean alarm = new AlarmInfoBean();
                alarm.setIndexNum(allAlarms.size());
                List<String> user_ids = new ArrayList<String>();
                user_ids.add(userId);
                alarm.setUser_ids(user_ids);
                alarm.setDate(allAlarms.get(index).getDate());
                // The copy gets a new date from its time when the original's date is already past,
                // so it is not created expired.
                if (allAlarms.get(index).getDate() < Utils.getCurrentDate()) {
                    alarm.setDate(Utils.getAlarmDate(allAlarms.get(index).getTime()));
                }
                if (allAlarms.get(index).getState() == 0) {
                    alarm.setState(1);
                } else {
                    alarm.setState(0);
                }
                alarm.setDays(allAlarms.get(index).getDays());
                alarm.setRepeat(allAlarms.get(index).getRepeat());
                alarm.setRing(allAlarms.get(index).getRing());
                alarm.setTime(allAlarms.get(index).getTime());
                allAlarms.add(alarm);
                showFirmwareDialog(alarm.getState());
            }
            allAlarms.get(index).getUser_ids().remove(userId);
            return false;
        }
        // The alarm is not shared or does not include userId, so the caller flips it in place.
        return true;
    }

    final void syncAlarm(int mode, int index) {
        // The mode sits in a one-element array so the downgrade below is also seen by the response
        // handler, which receives the same array.
        int[] sv_mode = new int[] { mode };
        if (allAlarms != null && allAlarms.size() > index) {
            // In SINGLE_USER_MODE a shared alarm only loses the current user, and the request is
            // then built as in DEFAULT_MODE.
            if (sv_mode[0] == SINGLE_USER_MODE
                    && allAlarms.get(index).getUser_ids() != null
                    && allAlarms.get(index).getUser_ids().size() > 1
                    && allAlarms.get(index).getUser_ids().contains(userId)) {
                allAlarms.get(index).getUser_ids().remove(userId);
                sv_mode[0] = DEFAULT_MODE;
            }

            AppRequestParams params = AlarmUtils.buildSettingRequest(allAlarms, sv_mode[0], index);
            this.syncHttpClient.post(this, ApiUrls.alarmControlUrl, params, new RemoveAlarmResponseHandler(this, this, ApiUrls.alarmControlUrl, false, sv_mode, index));
        }
    }

    /**
     * Flips the state of the alarm at index in DEFAULT_MODE only, without touching user lists or
     * dates, and then refreshes, which also saves.
     */
    final void toggleAlarmState(int mode, int index) {
        if (mode == DEFAULT_MODE) {
            if (allAlarms != null && allAlarms.size() > index) {
                if (allAlarms.get(index).getState() == 0) {
                    allAlarms.get(index).setState(1);
                } else {
                    allAlarms.get(index).setState(0);
                }
                AlarmListViewActivity.this.refreshView();
            }
        }
    }

    @SuppressLint("InflateParams")
    final void showFirmwareDialog(int state) {
        // The notice is shown only when switching on (state 1) an alarm for a user whose watch
        // reports alarm_support 0; if no device is found for the user, nothing is shown.
        if (MemberDeviceUtils.findDeviceByUserId(userId) != null && MemberDeviceUtils.findDeviceByUserId(userId).getAlarm_support() == 0
                && state == 1) {
            AlarmFirmwareDialogCallback callback = new AlarmFirmwareDialogCallback(this);
            DialogUtils.showKnowDialogWithCallback(this, "提示",
                    MemberDeviceUtils.getMemberName(userId) + "的手表还未升级到最新固件版本，闹钟功能暂不能使用。请于夜间保持开机且电量充足，即可自动完成固件升级。", callback);
        }
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.btn_add_scene:
                this.addAlarm();
                break;
            case R.id.activity_base_title_left_iv:
                this.setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * A new alarm is refused when there is no network or no member with role 1. Otherwise the
     * editor opens in add mode (type 1) and lastAction 1 makes onResume scroll to it.
     */
    final void addAlarm() {
        if (!NetworkUtils.isNetworkAvailable()) {
            UiHelper.showToastRes(R.string.netfail);
        } else if (MemberDeviceUtils.getRole1Members() == null  || MemberDeviceUtils.getRole1Members().size() <= 0){
            Toast.makeText(this, "家庭中没有宝贝，请绑定后再添加", Toast.LENGTH_SHORT).show();
        } else {
            lastAction = 1;
            Intent settingsIntent = new Intent(this, AlarmEditActivity.class);
            settingsIntent.putExtra("user_id", userId);
            settingsIntent.putExtra("support_alarm", supportAlarm);
            settingsIntent.putExtra("type", 1);
            this.startActivity(settingsIntent);
        }
    }

    // alet dialog开始
    @SuppressLint("InflateParams") final void showEditDialog(int index) {
        // 开始初始弹出窗口
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The custom layout is set on the window after show(), so it replaces the content
        // AlertDialog creates when it is shown.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.editdialog,
                null);
        TextView editOne = dialogView.findViewById(R.id.edit1);
        TextView editTwo = dialogView.findViewById(R.id.edit2);
        window.setContentView(dialogView);
        // 设置listene监听事件
        editOne.setOnClickListener(new AlarmDeleteClickListener(this, index, alertDialog));
        // Both options get the index and the dialog, so their listeners can act on the chosen
        // alarm and close the dialog.
        editTwo.setOnClickListener(new AlarmDeleteListener(this, index, alertDialog));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back reports RESULT_OK to the caller and finishes, and the key event is still
                // passed on to the superclass.
                this.setResult(RESULT_OK);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    class AlarmAdapter extends BaseAdapter {

        final AlarmListViewActivity activity = AlarmListViewActivity.this;
        private LayoutInflater inflater;

        public AlarmAdapter(Context context, List<AlarmInfoBean> list) {
            alarmList = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One more than the number of alarms, for the trailing add row at position
            // alarmList.size().
            return alarmList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return alarmList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Each branch below sets the visibility of itemLayout, newAlarmLine
            // and newAlarmLayout, so a view reused from the other kind of row shows the right
            // parts.
            ViewHolder viewHolder = null;
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.alarmitemview, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.itemLayout = convertView.findViewById(R.id.layoutitem);
                viewHolder.newAlarmLine = convertView.findViewById(R.id.newalarmline);
                viewHolder.textViewLayout = convertView.findViewById(R.id.textviewlayout);
                viewHolder.errorIcon = convertView.findViewById(R.id.itemerror);
                viewHolder.errorIcon.setVisibility(View.GONE);
                viewHolder.titleView = convertView.findViewById(R.id.itemtitle);
                viewHolder.daysView = convertView.findViewById(R.id.itemdays);
                viewHolder.babysView = convertView.findViewById(R.id.itembabys);
                viewHolder.rowButton = convertView.findViewById(R.id.itemrowbtn);
                viewHolder.newAlarmLayout = convertView.findViewById(R.id.newalarmlayout);
                convertView.setTag(viewHolder);
            }

            // Trailing row: with fewer than MAX_ALARMS alarms it offers to add one. At 10 alarms,
            // position 10 shows only the line.
            if (position == alarmList.size()) {
                viewHolder.newAlarmLine.setVisibility(View.VISIBLE);
                if (alarmList.size() < MAX_ALARMS) {
                    viewHolder.itemLayout.setVisibility(View.GONE);
                    viewHolder.newAlarmLayout.setVisibility(View.VISIBLE);
                    viewHolder.newAlarmLayout.setOnClickListener(new AlarmListRefreshListener(this));
                } else {
                    viewHolder.itemLayout.setVisibility(View.GONE);
                    viewHolder.newAlarmLayout.setVisibility(View.GONE);
                }
            } else {
                final int[] sv_state = new int[]{1};
                StringBuffer alarm_id = new StringBuffer();
                alarm_id = new StringBuffer("");
                AlarmInfoBean alarm = alarmList
                        .get(position);
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
                viewHolder.newAlarmLine.setVisibility(View.GONE);
                viewHolder.newAlarmLayout.setVisibility(View.GONE);
                // Time is stored in minutes, so 450 gives hours 450 / 60 = 7 and minutes 450 % 60
                // = 30.
                viewHolder.titleView.setText(Utils.padTwoDigits(alarm.getTime()
                        / 60)
                        + ":"
                        + Utils.padTwoDigits(alarm.getTime()
                        % 60));
                char[] weekNumbers = null;
                // An empty or missing days string leaves weekNumbers null for setRepeatText.
                if (!Utils.isEmpty(alarm.getDays())) {
                    weekNumbers = alarm.getDays().toCharArray();
                }

                AlarmUtils.setRepeatText(weekNumbers, weekNames, alarm.getRepeat(), viewHolder.daysView);

                // The error icon appears only for alarms that are on while the user's watch has
                // alarm_support 0. Every other case hides it, so a recycled row does not keep an
                // old icon.
                if(MemberDeviceUtils.findDeviceByUserId(userId) != null && MemberDeviceUtils.findDeviceByUserId(userId).getAlarm_support() == 0){
                    if (alarm.getState() == 1) {
                        viewHolder.errorIcon.setVisibility(View.VISIBLE);
                        viewHolder.errorIcon.setOnClickListener(new AlarmStateClickListener(this, alarm));
                    } else {
                        viewHolder.errorIcon.setVisibility(View.GONE);
                    }
                } else{
                    viewHolder.errorIcon.setVisibility(View.GONE);
                }

                if (alarm.getState() == 0) {
                    applyItemColors(viewHolder, Color.parseColor("#fafafa"), Color.parseColor("#8e8e93"), R.drawable.off);
                } else {
                    if (NetworkUtils.isNetworkAvailable()) {
                        applyItemColors(viewHolder, Color.parseColor("#ffffff"), Color.parseColor("#000000"), R.drawable.on);
                    } else if (alarm.getRepeat() == 0) {
                        boolean bFilevalid = AlarmUtils.isAlarmValid(alarm.getDate(), alarm.getTime());
                        if (!bFilevalid) {
                            viewHolder.errorIcon.setVisibility(View.GONE);
                            alarm.setState(0);
                            applyItemColors(viewHolder, Color.parseColor("#fafafa"), Color.parseColor("#8e8e93"), R.drawable.off);
                        } else {
                            applyItemColors(viewHolder, Color.parseColor("#ffffff"), Color.parseColor("#000000"), R.drawable.on);
                        }
                    } else {
                        applyItemColors(viewHolder, Color.parseColor("#ffffff"), Color.parseColor("#000000"), R.drawable.on);
                    }
                }

                // Listeners are rebound on every bind because a recycled row may now show a
                // different alarm.
                viewHolder.textViewLayout.setOnClickListener(new AlarmItemClickListener(this, alarm));
                viewHolder.textViewLayout.setOnLongClickListener(new AlarmItemLongClickListener(this, alarm));

                alarm_id.toString();
                viewHolder.rowButton.setOnClickListener(new AlarmToggleClickListener(this, alarm));
            }
            return convertView;
        }

        /**
         * Off rows use a grey background and grey text; on rows use white and black. The same text
         * color goes to the title, days and babies views.
         */
        private void applyItemColors(ViewHolder viewHolder, int bgColor, int titleColor, int drawableId) {
            viewHolder.itemLayout.setBackgroundColor(bgColor);
            viewHolder.rowButton.setImageResource(drawableId);
            viewHolder.daysView.setTextColor(titleColor);
            viewHolder.titleView.setTextColor(titleColor);
            viewHolder.babysView.setTextColor(titleColor);
        }

        /**
         * Holds the row's views in the view tag, so a recycled row skips findViewById.
         */
        class ViewHolder {
            public RelativeLayout itemLayout;
            public RelativeLayout newAlarmLayout;
            public LinearLayout textViewLayout;
            public RelativeLayout newAlarmLine;
            public TextView titleView;
            public TextView daysView;
            public TextView babysView;
            public ImageView rowButton;
            public ImageView errorIcon;
        }
    }
}
