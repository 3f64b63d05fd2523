/*
 * Shows a child's steps for today as an animated ring, with distance and calories, and lets the
 * user share a capture of the ScrollView to WeChat chat, WeChat timeline or Weibo. onCreate reads
 * the intent extras, creates a WeChat API handle, binds the views and then fills them. That order
 * matters because binding the views uses userId and imageLoader, and filling them writes to the
 * bound views. With shareType 1 the figures come only from the intent's StepAllHistoryBean; with
 * any other value they come from UserDataCache, and new loads are started through UserDataApi
 * callbacks that receive this activity.
 */
package cn.bradalin.tmred.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ProfileBean;
import cn.bradalin.tmred.bean.StepAllHistoryBean;
import cn.bradalin.tmred.dataManager.UserDataApi;
import cn.bradalin.tmred.dataManager.UserDataCache;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ShareUtil;
import cn.bradalin.tmred.views.CircularProgressDrawable;
import cn.bradalin.tmred.views.SelectableRoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

/**
 * 今日运动首页分享界面
 */
public class HealthHomeShareActivity extends BaseActivity implements View.OnClickListener {

    /** 进度条的视图*/
    private ImageView babyCircleImage;
    /** 进度条*/
    private CircularProgressDrawable progressDrawable;
    /** 当前步数*/
    private TextView babySteps;
    /** 目标步数*/
    private TextView targetSteps;

    /**
     * Shows stepHistory.step in the stats area; babySteps above it is filled from the profile when
     * shareType is not 1, so the two can differ.
     */
    private TextView babyStep;
    /** 里程*/
    private TextView mileageValue;
    /** 卡路里*/
    private TextView depletionValue;

    /** 活动标题*/
    private TextView titleText;
    /** 分享来源*/
    private TextView shareFromText;
    private TextView nameText;
    /** 宝贝头像*/
    private SelectableRoundedImageView headPic;

    private ImageLoader imageLoader;
    /**
     * Last end value given to animateProgress, in 0..1; the next animation starts from here
     * instead of from zero.
     */
    private float progress = 0.0f;

    private IWXAPI wxApi;

    /**
     * Set on every resume; any file already at this path is deleted.
     */
    private String sharePath;
    private String userId;
    /**
     * From the "type" extra, default 0; only the value 1 makes the screen use the intent's step
     * data and skip the cache and network loads.
     */
    private int shareType;
    private DecimalFormat decimalFormat;

    private ScrollView scrollView;

    /**
     * Package-private, like stepHistory, so other classes in this package can read or replace
     * them.
     */
    Map<String, ProfileBean> profileMap;
    StepAllHistoryBean stepHistory;
    private ProfileBean profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_home_share);
        initData();
        initWeChat();
        initViews();
        setupContent();
    }

    private void initData() {
        // US symbols keep '.' as the decimal separator, so the formatted ratio can go back through
        // Float.parseFloat in updateProgress. "#.00" drops the leading zero, so 0.570875 becomes
        // ".57", which parseFloat still reads as 0.57.
        decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        Intent intent = getIntent();
        if (intent != null) {
            shareType = intent.getIntExtra("type", 0);
            userId = intent.getStringExtra("UserId");
            // The intent's value is replaced in setupContent unless shareType is 1.
            stepHistory = (StepAllHistoryBean) getIntent().getSerializableExtra("StepAllHistoryBean");
        }
        imageLoader = ImageLoader.getInstance();
    }

    private void initWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initViews() {
        scrollView = findViewById(R.id.sv_view);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("宝贝" + MemberDeviceUtils.getMemberName(userId) + "今天的运动情况");
        shareFromText = findViewById(R.id.tv_sharefrom);
        babyCircleImage = findViewById(R.id.iv_baby_circle);
        // The ring widths, distance and point radius come from dimension resources, so the
        // drawable scales with screen density.
        progressDrawable = new CircularProgressDrawable.Builder()
                .ringWidth(getResources().getDimensionPixelSize(R.dimen.drawable_baby_size))
                .outlineColor(Color.parseColor("#cf435d"))
                .ringColor(Color.parseColor("#92cd12"))
                .centerColor(Color.parseColor("#ffffff"))
                .distance(getResources().getDimension(R.dimen.drawable_baby_dis))
                .pointRadius(getResources().getDimensionPixelSize(R.dimen.drawable_baby_point))
                .build();
        progressDrawable.setMulticolor(false);
        babyCircleImage.setImageDrawable(progressDrawable);
        babySteps = findViewById(R.id.tv_baby_steps);
        targetSteps = findViewById(R.id.tv_baby_targetsteps);
        headPic = findViewById(R.id.headpic);
        headPic.setOval(true);
        // The avatar and name are looked up by userId; a null userId from a missing extra is
        // passed through as is.
        imageLoader.displayImage(MemberDeviceUtils.getMemberAvatar(userId), headPic);
        nameText = findViewById(R.id.tv_name);
        nameText.setText(MemberDeviceUtils.getMemberName(userId));
        babyStep = findViewById(R.id.tv_baby_step);
        mileageValue = findViewById(R.id.tv_mleage_value);
        depletionValue = findViewById(R.id.tv_depletion_value);
    }

    private void setupContent() {
        setTitleTv("运动分享");
        setTitleLeftIv(R.drawable.btn_left, this);
        if (shareType != 1) {
            // The cache is read first, so updateProgress and updateStats below can draw right away
            // while the two loads run in the background.
            stepHistory = UserDataCache.getStepHistory(userId);
            profileMap = UserDataCache.getProfileMap();
            loadStepHistory();
            loadProfiles();
        }
        // Runs after the optional cache read, so in the non-1 case it reads profileMap from the
        // cache.
        updateProgress();
        updateStats();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume deletes the image left on external storage by an earlier share.
        sharePath = Environment.getExternalStorageDirectory() + "/shareImage.png";
        File imageFile = new File(sharePath);
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WeChat handle created in initWeChat before the base class tears down.
        wxApi.detach();
        super.onDestroy();
    }

    /**
     * 更新进度条
     */
    final void updateProgress() {
        // The step count comes from the cached profile for userId when shareType is not 1, and
        // from stepHistory otherwise; missing data leaves both counts at 0.
        int curSteps = 0;
        int targetSteps = 0;
        if (shareType != 1) {
            profile = profileMap.get(userId);
            if (profile != null) {
                curSteps = profile.current_step;
                targetSteps = profile.target_step;
            }
        } else {
            if (stepHistory != null) {
                curSteps = stepHistory.step;
                targetSteps = stepHistory.target;
            }
        }
        babySteps.setText("" + curSteps);
        this.targetSteps.setText("目标：" + targetSteps);

        float temp = 0f;
        // A zero target would divide by zero, so the ratio stays 0 and the ring shows empty.
        if (targetSteps != 0) {
            temp = (float) curSteps / targetSteps;
        }
        // Ratios of 0.01 or less show as empty. For example, 4567 of 8000 gives 0.570875, which
        // formats to ".57" and parses to 0.57.
        float p = temp > 0.01f ? Float.parseFloat(decimalFormat.format(temp)) : 0f;
        // The ring is capped at full: 12000 of 8000 gives 1.5, which is clamped to 1.
        animateProgress(progress, p > 1 ? 1 : p);
    }

    /** 动画进度条*/
    private void animateProgress(float startValue, float endValue) {
        AnimatorSet animatorSet = new AnimatorSet();
        // ObjectAnimator finds the property by name and calls setProgress(float) on the drawable
        // for each frame.
        ObjectAnimator anim = ObjectAnimator.ofFloat(progressDrawable, "progress", startValue, endValue);
        anim.setDuration(100);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(anim);
        animatorSet.start();
        // The field is updated when the animation starts, not when it ends, so a second call
        // during the 100 ms run starts from the target value.
        progress = endValue;
    }

    /**
     * 更新运动数据
     */
    final void updateStats() {
        // With no step history the stats keep their layout text.
        if (stepHistory != null) {
            babyStep.setText("" + stepHistory.step);
            // Rounds distance up to one decimal: 3.21 becomes 32.1 after multiplying, 33 after
            // ceil, then 3.3.
            float miles = (float) (Math.ceil(stepHistory.miles * 10.0f) / 10.0);
            mileageValue.setText("" + miles);
            depletionValue.setText("" + stepHistory.calorie);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                finish();
                break;
            /** 微信朋友圈点击*/
            case R.id.rl_share_f:
                // The share codes are 2 for timeline, 0 for chat and 1 for Weibo, matching the
                // labels reported next to each call.
                share(2);
                ReportUtils.reportClick("sportshare", "wxtimeline");
                break;
            /** 微信对话*/
            case R.id.rl_share_s:
                share(0);
                ReportUtils.reportClick("sportshare", "wxscenesession");
                break;
            /** 微博分享*/
            case R.id.rl_share_w:
                share(1);
                ReportUtils.reportClick("sportshare", "weibotimeline");
                break;
        }
    }

    private void share(int type) {
        if (NetworkUtils.isNetworkAvailable()) {
            if (type == 1) {
                // Uses 0 steps when stepHistory is null.
                String content = "宝贝" + MemberDeviceUtils.getMemberName(userId) + "今天佩戴手表运动了" + (stepHistory != null ? stepHistory.step : 0)
                       + "步，棒棒哒~（来自@儿童智能电话手表）";
                // The view capture is saved before WeiboShareActivity starts, because only the
                // text and the type are passed in the intent.
                ShareUtil.getInstance().saveViewToFile(this, scrollView);
                Intent intent = new Intent();
                intent.setClass(this, WeiboShareActivity.class);
                intent.putExtra("content", content);
                intent.putExtra("type", type);
                startActivity(intent);
            } else {
                // The WeChat codes 0 and 2 go with the same ScrollView capture; ShareUtil handles
                // the difference.
                ShareUtil.getInstance().shareViewToWeixin(wxApi, scrollView, this, type);
            }
        } else {
            // With no network, no capture and no share happen, for every type.
            Toast.makeText(this, R.string.netfail, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadStepHistory() {
        // Without a network the cached step history stays on screen.
        if (NetworkUtils.isNetworkAvailable()) {
            HealthHomeShareDataCallback callback = new HealthHomeShareDataCallback(this);
            UserDataApi.getStepHistory(this, userId, callback);
        }
    }

    private void loadProfiles() {
        // Unlike loadStepHistory, this runs without a network check; it passes the last read
        // stamps taken from the current profileMap.
        HealthHomeShareLocalCallback localCallback = new HealthHomeShareLocalCallback(this);
        UserDataApi.refreshData(this,
                1,
                UserDataCache.getLastReadStamps(profileMap),
                localCallback);
    }
}
