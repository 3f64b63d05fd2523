/*
 * Edits one time range of a scene, or adds a new one, inside the SceneBean passed in through the
 * intent. A position of -1 means add, and any other value indexes sceneBean.setting. onCreate
 * binds the views, then loadSetting copies the chosen or newly appended setting into the working
 * fields, and setupHeader ends with refreshViews drawing them. Clicks change those fields: the
 * watch mode, the start and end minutes through a time picker, and a seven-character days string
 * toggled one weekday at a time. submitSetting writes the fields back and sends either the whole
 * bean or a copy with this range removed to SceneSetHttpManager.
 */
package cn.bradalin.tmred.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.SceneBean;
import cn.bradalin.tmred.dataManager.SceneSetHttpManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.widget.TimePickerHelper;

public class SceneSetDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Status copied from a loaded setting; submitSetting never reads it and stores 1 instead.
     */
    private int state = 1;

    /**
     * Action codes passed as plain ints to submitSetting and on to SceneDeleteCallback: 1 saves
     * and 2 deletes.
     */
    public static enum ActionType {
        SAVE(1), DEL(2);

        private int value;

        private ActionType(int v) {
            this.value = v;
        }

        public int getValue() {
            return this.value;
        }
    }

    SceneBean sceneBean;

    /**
     * Start of the range in minutes after midnight; the default 480 is 8 × 60, shown as 08:00.
     */
    int startMinutes = 480;

    /**
     * End of the range in minutes after midnight; the default 990 splits into 16 hours and 30
     * minutes, shown as 16:30.
     */
    int endMinutes = 990;

    /**
     * pickHour and pickMinute hold the time a picker opens at, and pickTarget records which field
     * it is for: 1 for start, 2 for end.
     */
    int pickHour, pickMinute, pickTarget = 1;

    /**
     * Effective weekdays as '1' or '0' characters, with index 0 as Monday the way the onClick
     * cases label it; "1111100" means Monday to Friday.
     */
    private String days = "1111100";

    /**
     * Selected flag for each weekday cell, kept in step with dayChars by refreshViews and
     * toggleDay.
     */
    private boolean[] weekChecked;

    /**
     * A value of 1 shows the mute tick and 2 shows the no-disturb tick; it is saved to
     * setting.watch_mode.
     */
    private int watchMode = 1;

    TextView startTimeText, endTimeText;

    private TextView weekDay1, weekDay2, weekDay3, weekDay4, weekDay5, weekDay6, weekDay7;

    private TextView[] weekViews;

    private ImageView muteCheck, noDisturbCheck;

    private String[] weekNames;

    private TextView contentText, descText;

    private RelativeLayout delLayout;

    /**
     * Index of the edited entry in sceneBean.setting, or -1 when adding; it also decides the title
     * and whether the delete row shows.
     */
    int position = -1;

    /**
     * Mutable copy of days that toggleDay edits before rebuilding days from it.
     */
    private char[] dayChars = {'1', '1', '1', '1', '1', '0', '0',};

    /**
     * Only used to seed weekChecked with seven false values.
     */
    private boolean dayFlag1 = false, dayFlag2 = false, dayFlag3 = false, dayFlag4 = false, dayFlag5 = false, dayFlag6 = false, dayFlag7 = false;

    String userId;

    /**
     * The entry being edited; in add mode it is the new object appended to sceneBean.setting, so
     * writing to it changes the bean that a save sends.
     */
    private SceneBean.Setting setting;

    private final String tag = SceneSetActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_detail);
        bindViews();
        initData();
        setupHeader();
    }

    private void bindViews() {
        this.startTimeText = findViewById(R.id.tv_scene_start);
        this.endTimeText = findViewById(R.id.tv_scene_end);
        this.weekDay1 = findViewById(R.id.tv_week_1);
        this.weekDay2 = findViewById(R.id.tv_week_2);
        this.weekDay3 = findViewById(R.id.tv_week_3);
        this.weekDay4 = findViewById(R.id.tv_week_4);
        this.weekDay5 = findViewById(R.id.tv_week_5);
        this.weekDay6 = findViewById(R.id.tv_week_6);
        this.weekDay7 = findViewById(R.id.tv_week_7);
        this.weekViews = new TextView[] { weekDay1, weekDay2, weekDay3, weekDay4, weekDay5, weekDay6, weekDay7 };
        this.muteCheck = findViewById(R.id.iv_choice_1);
        this.noDisturbCheck = findViewById(R.id.iv_choice_2);
        this.contentText = findViewById(R.id.tv_content);
        this.descText = findViewById(R.id.tv_scene_desc);
        this.delLayout = findViewById(R.id.rl_del);
    }

    private void initData() {
        // Starts as seven false flags; refreshViews overwrites them from dayChars.
        this.weekChecked = new boolean[] { dayFlag1, dayFlag2, dayFlag3, dayFlag4, dayFlag5, dayFlag6, dayFlag7 };
        // weekNames.length sets the length refreshViews pads dayChars to.
        weekNames = getResources().getStringArray(R.array.weeks);
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userid");
            sceneBean = (SceneBean) intent.getSerializableExtra("sceneBean");
            // A missing extra leaves position at -1, which loadSetting treats as a new range.
            position = intent.getIntExtra("position", -1);
        }
        loadSetting();
    }

    private void loadSetting() {
        // The entry is taken only for a valid index; with -1 or an index past the end, setting
        // stays null and a new one is made below.
        if (sceneBean.setting != null && sceneBean.setting.size() > position && position != -1) {
            setting = sceneBean.setting.get(position);
        }
        if (setting != null) {
            /** 手表模式 **/
            this.watchMode = setting.watch_mode;
            /** 当前时间段状态 **/
            this.state = setting.state;
            /** 生效日 **/
            this.days = setting.days;
            /** 起始时间 **/
            this.startMinutes = setting.start;
            /** 结束时间 **/
            this.endMinutes = setting.end;
        } else {
            // Defaults come from the field initial values: 08:00 to 16:30, state 1, mode 1, Monday
            // to Friday.
            setting = new SceneBean.Setting();
            /** 起始时间 **/
            setting.start = startMinutes;
            /** 结束时间 **/
            setting.end = endMinutes;
            /** 当前时间段状态 **/
            setting.state = 1;
            /** 手表模式 **/
            setting.watch_mode = 1;
            /** 生效日 **/
            setting.days = "1111100";
            // Because of this append, a saved new range is already part of sceneBean when
            // submitSetting sends the whole bean.
            sceneBean.setting.add(setting);
        }
        // A blank days string keeps the default dayChars of Monday to Friday.
        if (!Utils.isBlank(days)) {
            dayChars = days.toCharArray();
        }
    }

    private void setupHeader() {
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleRightIv(R.drawable.save_btn, this);
        // Editing shows the delete row and adding hides it, so delete is offered only for an
        // existing index.
        if (position != -1) {
            setTitleTv("编辑时间段");
            this.delLayout.setVisibility(View.VISIBLE);
        } else {
            setTitleTv("添加时间段");
            this.delLayout.setVisibility(View.GONE);
        }
        // The content text depends on whether the user's device is a T1.
        if (MemberDeviceUtils.isT1DeviceOwnedBy(userId)) {
            contentText.setText(R.string.timo_scence_t1);
        } else {
            contentText.setText(R.string.timo_scence);
        }
        // The description takes the first device check that matches, in this order; if none
        // matches, the layout's own text stays.
        if (MemberDeviceUtils.isT2BDeviceOwnedBy(userId) || MemberDeviceUtils.isB2DeviceOwnedBy(userId)) {
            this.descText.setText(R.string.timo_scence_t2b);
        } else if (MemberDeviceUtils.isM2DeviceOwnedBy(userId)) {
            this.descText.setText(R.string.timo_scence_m2);
        } else if (MemberDeviceUtils.hasE1OrM2DeviceOwnedBy(userId)) {
            this.descText.setText(R.string.timo_scence_e1);
        }
        refreshViews();
    }

    private void refreshViews() {
        // Mode 1 ticks mute; any other value ticks no-disturb.
        if (this.watchMode == 1) {
            this.muteCheck.setVisibility(View.VISIBLE);
            this.noDisturbCheck.setVisibility(View.GONE);
        } else {
            this.muteCheck.setVisibility(View.GONE);
            this.noDisturbCheck.setVisibility(View.VISIBLE);
        }
        // Minutes are split into hour and minute, so 990 gives 16 and 30.
        this.startTimeText.setText(Utils.padTwoDigits(this.startMinutes / 60) + ":" + Utils.padTwoDigits(this.startMinutes % 60));
        this.endTimeText.setText(Utils.padTwoDigits(this.endMinutes / 60) + ":" + Utils.padTwoDigits(this.endMinutes % 60));
        if (dayChars != null) {
            int len = dayChars.length;
            // dayChars is padded with '0' up to weekNames.length when it is shorter, but the loop
            // bound is never lowered. weekChecked and weekViews therefore need at least len
            // entries.
            if (len < weekNames.length) {
                char[] padded = new char[weekNames.length];
                Arrays.fill(padded, '0');
                System.arraycopy(dayChars, 0, padded, 0, dayChars.length);
                dayChars = padded;
                len = weekNames.length;
            }
            for (int i = 0; i < len; i++) {
                // Only the character '1' marks a day as selected; any other character clears it.
                if ("1".equals("" + dayChars[i])) {
                    weekChecked[i] = true;
                    this.weekViews[i].setBackgroundResource(R.drawable.m_s_green_week);
                    this.weekViews[i].setTextColor(getResources().getColor(R.color.white));
                } else {
                    weekChecked[i] = false;
                    this.weekViews[i].setBackgroundResource(R.drawable.m_s_white_week);
                    this.weekViews[i].setTextColor(getResources().getColor(R.color.all_three));
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 builds a TimePickerDialog at pickHour:pickMinute in 12-hour mode; any other id
        // returns null.
        Dialog dialog = null;
        switch (id) {
            // 设置时间
            case 0:
                dialog = new TimePickerDialog(this, timeSetListener, this.pickHour, this.pickMinute, false);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            // The dialog for an id is created once and then reused, so its time is reset here each
            // time it is shown.
            case 0:
                ((TimePickerDialog) dialog).updateTime(this.pickHour, this.pickMinute);
                break;
        }
    }

    /**
     * timeSetListener serves the id 0 dialog and timeSelectListener the TimePickerHelper pickers
     * opened in onClick; both hold this activity.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new SceneDetailTimeSetListener(this);

    private TimePickerHelper.OnTimePickedListener timeSelectListener = new SceneDetailPickerListener(this);

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.activity_base_title_left_iv:
                finish();
                break;
            // 保存设置
            case R.id.activity_base_title_right_iv:
                // Saving sends the bean with the current field values; see submitSetting.
                submitSetting(ActionType.SAVE.getValue());
                break;
            // 设置星期一
            case R.id.tv_week_1:
                // The seven week cells map to dayChars indexes 0 to 6.
                toggleDay(0);
                break;
            // 设置星期二
            case R.id.tv_week_2:
                toggleDay(1);
                break;
            // 设置星期三
            case R.id.tv_week_3:
                toggleDay(2);
                break;
            // 设置星期四
            case R.id.tv_week_4:
                toggleDay(3);
                break;
            // 设置星期五
            case R.id.tv_week_5:
                toggleDay(4);
                break;
            // 设置星期六
            case R.id.tv_week_6:
                toggleDay(5);
                break;
            // 设置星期日
            case R.id.tv_week_7:
                toggleDay(6);
                break;
            // 设置静音模式
            case R.id.layout_mute:
                // Mute needs no check; only no-disturb checks device support.
                this.watchMode = 1;
                this.muteCheck.setVisibility(View.VISIBLE);
                this.noDisturbCheck.setVisibility(View.GONE);
                break;
            // 设置勿扰模式
            case R.id.layout_no_disturb:
                // On an unsupported device a dialog offers FirmwareVersionActivity with the user
                // id, and watchMode stays as it was.
                if (!MemberDeviceUtils.isDeviceSceneSupported(userId)) {
                    Intent intent = new Intent();
                    intent.setClass(this, FirmwareVersionActivity.class);
                    intent.putExtra("UserId", userId);
                    DialogUtils.showHandleDialogWithIntent(this, "宝贝手表的固件版本太低，需要升级到新的版本，才可以使用该功能哦~~", "忽略", "立即升级", intent);
                } else {
                    this.watchMode = 2;
                    this.muteCheck.setVisibility(View.GONE);
                    this.noDisturbCheck.setVisibility(View.VISIBLE);
                }
                break;
            // 设置开始时间
            case R.id.tv_scene_start:
                // The picker opens at the current start time, so 480 gives hour 8 and minute 0.
                this.pickTarget = 1;
                this.pickHour = this.startMinutes / 60;
                this.pickMinute = this.startMinutes % 60;
                TimePickerHelper.showTimePicker(this, startTimeText, true, true, pickHour, pickMinute, timeSelectListener);
                break;
            // 设置结束时间
            case R.id.tv_scene_end:
                // Same as the start case but for the end time, marked with pickTarget 2.
                this.pickTarget = 2;
                this.pickHour = this.endMinutes / 60;
                this.pickMinute = this.endMinutes % 60;
                TimePickerHelper.showTimePicker(this, endTimeText, true, true, pickHour, pickMinute, timeSelectListener);
                break;
            case R.id.rl_del:
                submitSetting(ActionType.DEL.getValue());
                break;
        }
    }

    private void submitSetting(int action) {
        // The delete path keeps this new bean; the save path replaces it with sceneBean.
        SceneBean bean = new SceneBean();
        if (action == ActionType.SAVE.getValue()) {
            // setting already sits in sceneBean.setting, so writing the fields here carries the
            // change when sceneBean is sent.
            setting.start = this.startMinutes;
            setting.end = this.endMinutes;
            // A blank days string falls back to Monday to Friday.
            if (Utils.isBlank(days)) {
                this.days = "1111100";
            }
            setting.days = days;
            setting.watch_mode = this.watchMode;
            // State is set to 1 on every save, whatever value was loaded.
            setting.state = 1;
            bean = sceneBean;
        } else if (action == ActionType.DEL.getValue()) {
            // Delete copies the list and the scene-level fields into the fresh bean, sets
            // scenestate to 1 and removes the entry from the copy.
            if (sceneBean.setting != null && sceneBean.setting.size() > position) {
                bean.setting.addAll(sceneBean.setting);
                bean.setModified(sceneBean.getModified());
                bean.setScenedays(sceneBean.getScenedays());
                bean.setSceneend(sceneBean.getSceneend());
                bean.setScenestart(sceneBean.getScenestart());
                bean.setScenestart2(sceneBean.getScenestart2());
                bean.setSceneend2(sceneBean.getSceneend2());
                bean.setScenestate(1);
                bean.setWatch_mode(sceneBean.getWatch_mode());
                bean.setHolidays_exclude(sceneBean.getHolidays_exclude());
                bean.setting.remove(position);
            }
        }
        // The action code goes to SceneDeleteCallback along with this activity.
        SceneSetHttpManager.saveSceneSettings(this, userId, bean, new SceneDeleteCallback(this, action));
    }

    /**
     * Flips one weekday, repaints its cell and rebuilds days from dayChars so a later save sends
     * the change; toggling index 5 on "1111100" gives "1111110".
     */
    public void toggleDay(int position) {
        weekChecked[position] = !weekChecked[position];
        if (weekChecked[position]) {
            dayChars[position] = '1';
            weekViews[position].setBackgroundResource(R.drawable.m_s_green_week);
            weekViews[position].setTextColor(getResources().getColor(R.color.white));
        } else {
            dayChars[position] = '0';
            weekViews[position].setBackgroundResource(R.drawable.m_s_white_week);
            weekViews[position].setTextColor(getResources().getColor(R.color.all_three));
        }
        days = String.valueOf(dayChars);
    }

}
