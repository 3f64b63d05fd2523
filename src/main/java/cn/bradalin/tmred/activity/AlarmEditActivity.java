/*
 * Edits one alarm of the family's alarm list and sends the whole list to the service. onCreate
 * reads the intent extras and the locally stored list, then picks add or edit mode and seeds the
 * fields from the chosen alarm. It also sets up the two wheels, the repeat and ring rows and the
 * buttons, and requests the ring list. The wheels, the repeat dialog and the ring picker each
 * write into the shared fields selectedMinutes, repeatDays, repeatType and ringId, and
 * handleAction reads them all when save or delete is pressed. The back key asks through a dialog
 * instead of leaving at once.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.AlarmInfoBean;
import cn.bradalin.tmred.bean.AlarmRingInfoBean;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.AlarmUtils;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.WheelTextView;
import cn.bradalin.tmred.widget.AlarmWheelView;

import java.util.ArrayList;

/**
 * 添加或修改一个闹钟：转轮选时间，选重复的日子和铃声，保存时把全家的闹钟列表发给服务器。
 * type 为 1 时添加，为 2 时修改列表里第 editnum 个闹钟。
 */
public class AlarmEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of the "type" extra; edit mode falls back to add when the list has no alarm at
     * editnum.
     */
    public static final int MODE_ADD = 1;
    public static final int MODE_EDIT = 2;
    /**
     * Actions for handleAction, also handed to AlarmSaveCallback so it knows which result it has.
     */
    public static final int ACTION_SAVE = 1;
    public static final int ACTION_DELETE = 2;
    /**
     * Request code for the ring picker, checked in onActivityResult.
     */
    private static final int REQUEST_RING = 1;

    final String TAG = AlarmEditActivity.class.getSimpleName();
    /**
     * Static, so one client serves every instance of this screen.
     */
    private static AppHttpClient httpClient = new AppHttpClient();

    /**
     * Both start empty; refreshRingViews searches ringList first and then voiceList for ringId.
     */
    ArrayList<AlarmRingInfoBean> voiceList = new ArrayList<AlarmRingInfoBean>();
    ArrayList<AlarmRingInfoBean> ringList = new ArrayList<AlarmRingInfoBean>();
    /**
     * The family's stored list, or a new empty one. An edit changes its bean in place, and a save
     * sends the whole list.
     */
    ArrayList<AlarmInfoBean> alarmList;
    int editMode;
    /** 正在修改的闹钟在 alarmList 里的位置；删除成功后按 position 移除 */
    int alarmPosition;
    /**
     * Copied from alarmPosition at creation and again before a delete.
     */
    int position;
    /** 周一到周日是否响，"1" 为响 */
    char[] repeatDays = "0000000".toCharArray();
    int repeatType;
    /**
     * 0 means no ring is chosen, which shows as the default ring label.
     */
    long ringId;
    String userId;
    /**
     * From the "support_alarm" extra (0 when absent), and written into every saved alarm.
     */
    int supportAlarm;

    private AlarmWheelView hourWheel;
    private AlarmWheelView minuteWheel;
    private TextView repeatText;
    private TextView ringText;
    /**
     * Minutes since midnight, from 0 to 1439; 7 * 60 makes a new alarm start at 07:00.
     */
    private int selectedMinutes = 7 * 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_edit);
        userId = getIntent().getStringExtra("user_id");
        supportAlarm = getIntent().getIntExtra("support_alarm", 0);
        editMode = getIntent().getIntExtra("type", MODE_ADD);
        alarmPosition = getIntent().getIntExtra("editnum", 0);
        position = alarmPosition;
        alarmList = DataStore.loadAlarmInfo(this, stateHolder.getFamilyId());
        if (alarmList == null) {
            alarmList = new ArrayList<AlarmInfoBean>();
        }
        // Edit mode needs an alarm at editnum. An empty list or a position past its end turns the
        // screen into an add, which also hides the delete button.
        if (editMode == MODE_EDIT && alarmList.size() > alarmPosition) {
            AlarmInfoBean alarm = alarmList.get(alarmPosition);
            selectedMinutes = alarm.getTime();
            repeatType = alarm.getRepeat();
            ringId = alarm.getRing();
            // Days are taken only from a 7-character string; any other value keeps all seven days
            // off.
            if (alarm.getDays() != null && alarm.getDays().length() == 7) {
                repeatDays = alarm.getDays().toCharArray();
            }
        } else {
            editMode = MODE_ADD;
        }

        hourWheel = findViewById(R.id.wheel_hour);
        minuteWheel = findViewById(R.id.wheel_minute);
        hourWheel.setAdapter(new NumberAdapter(24));
        minuteWheel.setAdapter(new NumberAdapter(60));
        // The stored minutes are split across the two wheels: 615 gives hour 10 and minute 15, and
        // the default 420 gives 7 and 0.
        hourWheel.setSelection(selectedMinutes / 60);
        minuteWheel.setSelection(selectedMinutes % 60);
        hourWheel.setOnItemSelectedListener(new AlarmEditWheelListener(this));
        minuteWheel.setOnItemSelectedListener(new AlarmEditWheelListener(this));
        repeatText = findViewById(R.id.tv_repeat);
        ringText = findViewById(R.id.tv_ring);
        findViewById(R.id.rl_repeat).setOnClickListener(this);
        findViewById(R.id.rl_ring).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        View deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(editMode == MODE_EDIT ? View.VISIBLE : View.GONE);

        // Both rows are drawn from the seeded fields before the ring lists arrive, so a chosen
        // ring can only be named once those lists are filled.
        updateRepeatView();
        refreshRingViews();
        loadRings();
    }

    private void loadRings() {
        AppRequestParams params = new AppRequestParams();
        params.put("family_id", stateHolder.getFamilyId());
        params.put("token", stateHolder.getToken());
        // The ring list is fetched for the family with the stored token, and the reply goes to
        // AlarmEditLoadCallback.
        httpClient.get(ApiUrls.alarmRingListUrl, params,
                new AlarmEditLoadCallback(this, this, ApiUrls.alarmRingListUrl, false));
    }

    /**
     * 转轮停下时记下选中的时间（当天的分钟数）
     */
    void updateSelectedTime() {
        // Positions equal values because NumberAdapter counts from 0: hour 6 and minute 30 give
        // 390.
        selectedMinutes = hourWheel.getSelectedItemPosition() * 60 + minuteWheel.getSelectedItemPosition();
    }

    void updateRepeatView() {
        String[] weekNames = getResources().getStringArray(R.array.weeks);
        StringBuilder days = new StringBuilder();
        // Bounded by both lengths, so a week-name array of another size cannot run past either
        // array. With "1000001", the first and seventh names are joined with a space.
        for (int i = 0; i < repeatDays.length && i < weekNames.length; i++) {
            if (repeatDays[i] == '1') {
                days.append(weekNames[i]).append(' ');
            }
        }
        repeatText.setText(AlarmUtils.getRepeatLabel(repeatType, repeatDays, days.toString().trim()));
    }

    /**
     * 显示所选铃声的名字；铃声列表到了以后再查一次。
     */
    void refreshRingViews() {
        // A copy, so adding the voices leaves ringList itself unchanged.
        ArrayList<AlarmRingInfoBean> all = new ArrayList<AlarmRingInfoBean>(ringList);
        all.addAll(voiceList);
        // ringId 0 skips the search and shows the default label.
        String name = ringId == 0 ? null : AlarmUtils.findRingName(ringId, all);
        ringText.setText(Utils.isBlank(name) ? "默认铃声" : name);
    }

    /**
     * 保存：把这个闹钟放进全家的列表（修改时替换原来的）后整表发出；删除：发出去掉它的列表。
     * 结果由 AlarmSaveCallback 存到本地并关闭页面。
     */
    void handleAction(int action) {
        AppRequestParams params;
        if (action == ACTION_DELETE) {
            // position is reset so that it names the alarm being deleted.
            position = alarmPosition;
            // Delete sends the unchanged list with flag 1 and the alarm's position.
            params = AlarmUtils.buildSettingRequest(alarmList, 1, alarmPosition);
        } else {
            // In edit mode the bean inside alarmList is changed in place, so the list sent already
            // holds the new values.
            AlarmInfoBean alarm = editMode == MODE_EDIT ? alarmList.get(alarmPosition) : new AlarmInfoBean();
            alarm.setTime(selectedMinutes);
            alarm.setDays(String.valueOf(repeatDays));
            alarm.setRepeat(repeatType);
            alarm.setRing(ringId);
            // A saved alarm always goes out with state 1.
            alarm.setState(1);
            // The date is derived from the selected time by Utils.getAlarmDate.
            alarm.setDate(Utils.getAlarmDate(selectedMinutes));
            alarm.setSupport_alarm(supportAlarm);
            // Existing user ids are kept; only an alarm without any gets the user from the
            // "user_id" extra.
            if (alarm.getUser_ids() == null || alarm.getUser_ids().isEmpty()) {
                ArrayList<String> users = new ArrayList<String>();
                users.add(userId);
                alarm.setUser_ids(users);
            }
            // Only a new alarm is appended. Index numbers are then reassigned over the whole list,
            // and the returned list is used from then on.
            if (editMode == MODE_ADD) {
                alarmList.add(alarm);
                alarmList = AlarmUtils.assignIndexNums(alarmList);
            }
            // Save sends the full list with flag 0 and alarmPosition.
            params = AlarmUtils.buildSettingRequest(alarmList, 0, alarmPosition);
        }
        // The action rides along so the callback can tell a save from a delete.
        httpClient.post(this, ApiUrls.alarmControlUrl, params,
                new AlarmSaveCallback(this, this, ApiUrls.alarmControlUrl, false, action));
    }

    private void showRepeatDialog() {
        // Made before its views so that the OK and Cancel listeners can be given it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.alarm_repeat_dialog, null);
        LinearLayout daysLayout = view.findViewById(R.id.ll_days);
        String[] weekNames = getResources().getStringArray(R.array.weeks);
        // One check box per week name, built in code and shown ticked where repeatDays holds '1'.
        for (int i = 0; i < weekNames.length; i++) {
            final int day = i;
            CheckBox box = new CheckBox(this);
            box.setText(weekNames[i]);
            box.setChecked(repeatDays[i] == '1');
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // Each tick writes straight into repeatDays and sets repeatType to 1, before
                    // OK or Cancel is pressed.
                    repeatDays[day] = checked ? '1' : '0';
                    repeatType = 1;
                }
            });
            daysLayout.addView(box);
        }
        view.findViewById(R.id.btn_ok).setOnClickListener(new AlarmEditSaveClickListener(this, dialog));
        view.findViewById(R.id.btn_cancel).setOnClickListener(new AlarmEditCancelListener(this, dialog));
        dialog.setView(view);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_repeat:
                showRepeatDialog();
                break;
            case R.id.rl_ring:
                Intent intent = new Intent(this, AlarmRingActivity.class);
                intent.putExtra("ringid", ringId);
                // 0: the family's own recorded rings (an alarm's ring), with "none" for the default.
                intent.putExtra("RingorAlarm", 0);
                intent.putExtra("user_id", userId);
                // The picker's answer arrives in onActivityResult under REQUEST_RING.
                startActivityForResult(intent, REQUEST_RING);
                break;
            case R.id.btn_save:
                handleAction(ACTION_SAVE);
                break;
            case R.id.btn_delete:
                handleAction(ACTION_DELETE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AlarmRingActivity answers 20 with the chosen ring (0 for none).
        if (requestCode == REQUEST_RING && resultCode == 20 && data != null) {
            // An answer without "ringid" sets 0, which means no ring.
            ringId = data.getLongExtra("ringid", 0);
            // The returned name is shown directly, without a search of the ring lists; a blank
            // name shows the default label.
            ringText.setText(Utils.isBlank(data.getStringExtra("ringname")) ? "默认铃声" : data.getStringExtra("ringname"));
        }
    }

    /**
     * 返回时问是否保存：确定就保存，取消就离开。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.showKnowDialogWithTitle(this, "保存", "是否保存这个闹钟？", "不保存", new AlarmDialogCallback(this));
            // Consuming the key keeps the screen open until the dialog is answered.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 转轮的数字：两位，标签是它的位置。
     */
    private final class NumberAdapter extends BaseAdapter {
        /**
         * 24 for hours and 60 for minutes; positions run from 0 to count - 1.
         */
        private final int count;

        NumberAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Item and id are the position itself, which is why a selected position is the hour or
            // minute value.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is a WheelTextView.
            WheelTextView view = convertView instanceof WheelTextView ? (WheelTextView) convertView : new WheelTextView(AlarmEditActivity.this);
            view.setText(Utils.padTwoDigits(position));
            // The tag holds the plain number, without the text's padding.
            view.setTag(String.valueOf(position));
            view.setTextSize(26);
            return view;
        }
    }
}
