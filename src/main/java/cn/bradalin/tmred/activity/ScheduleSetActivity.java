/*
 * Shows one scheduled radio programme for a child's watch and lets the parent switch it on or off
 * and set its workday and weekend start times. The members and schedule beans come from the
 * intent, and the first of each becomes the current member and story. With more than one member, a
 * pager of avatars with indicator dots is built. Times are minutes after midnight shown as HH:MM,
 * and every change is sent to the server through saveSchedule. Leaving through the title button or
 * the back key returns the switch state with result code 12.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.HomePagerAdapter;
import cn.bradalin.tmred.bean.ScheduleStoryBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.RemoteApiManager;
import cn.bradalin.tmred.manager.BabyManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.SelectableRoundedImageView;
import cn.bradalin.tmred.widget.TimePickerHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ScheduleSetActivity extends BaseActivity implements View.OnClickListener {

    /** Views **/
    private TextView nameText;

    private ImageView switchImage;

    private TextView detailText;

    private ImageView bgImage;

    /**
     * Workday and weekend times, both formatted from minutes after midnight.
     */
    TextView workdayTimeText, weekendTimeText;

    private LinearLayout bottomLayout;

    ViewPager pager;

    private LinearLayout pageIndicator;

    private HomePagerAdapter pagerAdapter;

    /**
     * Shared manager that is told which member is current when the screen loads.
     */
    private BabyManager babyManager;

    /** Pager **/
    private List<ImageView> pointViews;

    /**
     * One page per member in members order, with pointViews holding the matching dot.
     */
    private List<View> pageViews;

    /** 是否是从哪一个Activity跳转进入的，如果是从1， 则隐藏背景图 **/
    private int fromPage;

    /**
     * Records which time a picker is open for: 1 for workday, 2 for weekend.
     */
    int timeTarget;

    ArrayList<UserInfo.Member> members = new ArrayList<UserInfo.Member>();

    ArrayList<ScheduleStoryBean> stories;

    UserInfo.Member member;

    ScheduleStoryBean story;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_set);
        loadIntentData();
        bindViews();
        setupView();
    }

    private void loadIntentData() {
        // Both lists must be present and non-empty, since the first entry of each is read next.
        this.members = (ArrayList<UserInfo.Member>) getIntent().getSerializableExtra("members");
        this.stories = (ArrayList<ScheduleStoryBean>) getIntent().getSerializableExtra("scheduleBeans");
        // 默认取第一个
        this.member = members.get(0);
        this.story = stories.get(0);
        // The current member is set before any view is built.
        babyManager = BabyManager.getInstance(this);
        babyManager.setCurrentMember(member);
        this.fromPage = getIntent().getIntExtra("fromPage", 0);
    }

    private void bindViews() {
        nameText = findViewById(R.id.tv_name);
        switchImage = findViewById(R.id.iv_switch);
        detailText = findViewById(R.id.tv_detail);
        bgImage = findViewById(R.id.iv_upbg);
        workdayTimeText = findViewById(R.id.tv_on);
        weekendTimeText = findViewById(R.id.tv_off);
        bottomLayout = findViewById(R.id.layout_bottom);
        pager = findViewById(R.id.schedule_viewPager);
        pageIndicator = findViewById(R.id.schedule_layout_page);
        pointViews = new ArrayList<ImageView>();
        pageViews = new ArrayList<View>();
    }

    /**
     * 设置显示界面
     */
    private void setupView() {
        setTitleLeftIv(R.drawable.btn_left, this);
        // A single member needs no pager, so the pager and the dots are hidden.
        if (members.size() == 1) {
            pager.setVisibility(View.GONE);
            pageIndicator.setVisibility(View.GONE);
        } else {
            buildPageIndicator();
        }
        // Shows the story passed in straight away, then asks the server for the schedule.
        refreshStory();
        fetchSchedule();
        if (fromPage == 1) {
            bgImage.setVisibility(View.GONE);
        } else {
            bgImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 多宝贝模式
     */
    private void buildPageIndicator() {
        /** Pager Construct **/
        for (int i = 0; i < members.size(); i++) {
            // Each member adds one gray dot to the indicator and one inflated page with avatar and
            // name; a null member leaves its page at the layout defaults.
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.point_gray);
            imageView.setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pageIndicator.addView(imageView, params);
            pointViews.add(imageView);
            View view = LayoutInflater.from(this).inflate(R.layout.item_schedule_pager_baby, null);
            SelectableRoundedImageView headpic = view.findViewById(R.id.headpic);
            TextView tvName = view.findViewById(R.id.tv_name);
            UserInfo.Member m = members.get(i);
            if (m != null) {
                ImageLoader.getInstance().displayImage(MemberDeviceUtils.getMemberAvatar(m.user_id), headpic);
                tvName.setText(m.name);
            }
            pageViews.add(view);
        }
        // An existing adapter is only notified; otherwise one is created over pageViews.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter = new HomePagerAdapter(pageViews);
            pager.setAdapter(pagerAdapter);
        }
        pager.addOnPageChangeListener(new SchedulePageChangeListener(this));
        // The first page starts highlighted, matching member 0 chosen in loadIntentData.
        highlightPoint(0);
    }

    /**
     * Greens the dot at position and grays the rest; an index at or past the dot count changes
     * nothing.
     */
    final void highlightPoint(int position) {
        if (pointViews != null && pointViews.size() > position) {
            for (int i = 0; i < pointViews.size(); i++) {
                if (position == i) {
                    pointViews.get(i).setImageResource(R.drawable.point_green);
                } else {
                    pointViews.get(i).setImageResource(R.drawable.point_gray);
                }
            }
        }
    }

    /**
     * Type 2 and type 1 set the title, picture and texts; any other type keeps the previous text
     * but still gets its times and switch, where workday_time 450 shows as 07:30.
     */
    final void refreshStory() {
        if (story != null) {
            if (story.type == 2) {
                setTitleTv("每日睡前故事");
                bgImage.setImageResource(R.drawable.image_3);
                nameText.setText("每日睡前故事");
                detailText.setText("每日睡前故事，是一档属于小朋友自己的电台栏，精心挑选了一系列精品睡前故事，希望每晚能陪伴孩子进入甜蜜的梦乡，给孩子一个活泼开朗的童年。");
            } else if (story.type == 1) {
                setTitleTv("早知道");
                bgImage.setImageResource(R.drawable.image_2);
                nameText.setText("早知道");
                detailText.setText("早知道，是一档属于小朋友自己的电台栏目，一日之计在于晨，每天早晨60秒的精品内容，让孩子从充满想象力和快乐的氛围中开始一天的学习生活。");
            }
            /** 工作日时间 **/
            this.workdayTimeText.setText(Utils.padTwoDigits(story.workday_time / 60) + ":" + Utils.padTwoDigits(story.workday_time % 60));
            /** 周末时间 **/
            this.weekendTimeText.setText(Utils.padTwoDigits(story.weekend_time / 60) + ":" + Utils.padTwoDigits(story.weekend_time % 60));
            // A switch state of 1 shows the time rows; any other value hides them.
            if (story.state == 1) {
                this.switchImage.setImageResource(R.drawable.on);
                this.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                this.switchImage.setImageResource(R.drawable.off);
                this.bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取宝贝列表schedule
     */
    private void fetchSchedule() {
        // Joins all member ids with commas, so ids 7 and 9 give "7,9"; members is non-empty here
        // because loadIntentData read entry 0, so there is a trailing comma to delete.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < members.size(); i++) {
            builder.append(members.get(i).user_id);
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        ScheduleListCallback callback = new ScheduleListCallback(this);
        // The type filter is sent as a bracketed list, "[1]" or "[2]"; any other type sends null.
        String stories = null;
        if (story.type == 1) {
            stories = "[1]";
        } else if (story.type == 2) {
            stories = "[2]";
        }
        RemoteApiManager.sendUserIdsRequest(builder.toString(), stories, callback);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_on:
            case R.id.tv_on:
                // Times can be edited only while the switch is on; with state 0 the tap is
                // ignored.
                if (story.state != 0) {
                    timeTarget = 1;
                    int hour = story.workday_time / 60;
                    int minute = story.workday_time % 60;
                    // The picker opens at the stored time, so 450 gives hour 7 and minute 30.
                    TimePickerHelper.showTimePicker(ScheduleSetActivity.this, workdayTimeText, true, true, hour, minute, timeSelectListener);
                }
                break;
            case R.id.layout_off:
            case R.id.tv_off:
                if (story.state != 0) {
                    timeTarget = 2;
                    int hour = story.weekend_time / 60;
                    int minute = story.weekend_time % 60;
                    TimePickerHelper.showTimePicker(ScheduleSetActivity.this, weekendTimeText, true, true, hour, minute, timeSelectListener);
                }
                break;
            case R.id.iv_switch:
                toggleSwitch();
                break;
            case R.id.activity_base_title_left_iv:
                finishWithResult();
                break;
            case R.id.activity_base_title_right_iv:
                saveSchedule();
                break;
        }
    }

    /** 打开或关闭开关 **/
    private void toggleSwitch() {
        // Any state other than 1 becomes 1, and 1 becomes 0; either way the new state is saved at
        // once.
        story.state = story.state == 1 ? 0 : 1;
        if (story.state == 1) {
            this.switchImage.setImageResource(R.drawable.on);
            this.bottomLayout.setVisibility(View.VISIBLE);
            saveSchedule();
        } else {
            this.switchImage.setImageResource(R.drawable.off);
            this.bottomLayout.setVisibility(View.GONE);
            saveSchedule();
        }
    }

    /** 退出Activity时一定要返回数据给上一个界面 **/
    private void finishWithResult() {
        Intent intent = new Intent();
        // Result code 12 with the extra "Switch" carries the current state back to the caller.
        intent.putExtra("Switch", story.state);
        setResult(12, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is caught on key down so the result is set before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the picks from both time pickers opened in onClick.
     */
    private TimePickerHelper.OnTimePickedListener timeSelectListener = new TimePickListener(this);

    final void saveSchedule() {
        ScheduleSaveCallback callback = new ScheduleSaveCallback(this);
        // Sends the current member's id with the story's type, both times and its state.
        RemoteApiManager.updateSchedule(member.user_id, story.type, story.workday_time, story.weekend_time, story.state, callback);
    }

}
