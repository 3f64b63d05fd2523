/*
 * Shows a member's step summary in three switchable tabs: a history bar chart, an overall ranking
 * and a friend ranking, each with a header card. onCreate reads the user id and starting tab from
 * the intent and loads the cached StepAllHistoryBean from UserDataCache. It builds the rank
 * adapters from that bean, registers the WeChat and Weibo share APIs, then wires the widgets and
 * list header and footer views. initTitle selects the tab, paints the cached data with
 * refreshViews and, when online, requests fresh data through UserDataApi with a
 * HealthDetailDataCallback. showType is shared state: each tab method sets it, and the title's
 * right icon reads it to pick which share screen to open.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.StepPagerAdapter;
import cn.bradalin.tmred.adapter.StepRankAdapter;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.bean.ProfileBean;
import cn.bradalin.tmred.bean.StepAllHistoryBean;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.dataManager.UserDataApi;
import cn.bradalin.tmred.dataManager.UserDataCache;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.BarChart;
import cn.bradalin.tmred.views.SelectableRoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 运动详情汇总页面, 提供历史, 排行榜等
 */
public class HealthDetailActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {

    /**
     * A navigation layout is disabled while its own tab is showing and enabled otherwise, so the
     * enabled state marks the current tab.
     */
    private LinearLayout navHistoryLayout;
    private LinearLayout navRankLayout;
    private LinearLayout navFriendRankLayout;
    private LinearLayout emptyLayout;

    /**
     * These footer labels show the relative update time of the overall and friend rankings.
     */
    private TextView updateTime;
    private TextView friendUpdateTime;

    /**
     * Each list carries its own inflated header card and footer, added in initViews before any
     * adapter is set.
     */
    private ListView rankList;
    private ListView friendRankList;

    // 历史和排行榜切换按钮和文字
    private ImageView navHistoryIcon;
    private ImageView navRankIcon;
    private ImageView navFriendRankIcon;
    private TextView navHistoryText;
    private TextView navRankText;
    private TextView navFriendRankText;

    // 切换显示的历史和排行榜布局
    private LinearLayout historyLayout;
    private RelativeLayout rankLayout;
    private RelativeLayout friendRankLayout;

    // 步数汇总数据
    private TextView statSteps;
    private TextView statMiles;
    private TextView statCalories;
    private TextView weekReach;
    private TextView monthReach;

    // 排行榜头view
    private TextView headerName;
    private ImageView headerTypeBg;

    private ViewPager historyPager;

    private SelectableRoundedImageView rankHeaderIcon;
    private TextView rankHeaderStep;
    private TextView rankHeaderContent;
    private TextView rankHeaderLeft;
    private TextView rankHeaderRight;
    private View rankHeaderView;

    private TextView friendHeaderName;
    private ImageView friendHeaderTypeBg;

    /**
     * This comes from the "UserId" intent extra. It keys the cache lookup and the member name and
     * avatar lookups, and it is passed on to the share screens.
     */
    private String userId;

    private SelectableRoundedImageView friendHeaderIcon;
    private TextView friendHeaderStep;
    private TextView friendHeaderContent;
    private TextView friendHeaderLeft;
    private TextView friendHeaderRight;
    private View friendHeaderView;

    /**
     * 历史/排行榜 类型 0: 历史 1：排行榜 2：朋友排行榜
     */
    private int showType;

    // 历史数据适配器
    private StepPagerAdapter pagerAdapter;
    // 历史图表
    private List<BarChart> charts;

    // 排行榜适配器
    StepRankAdapter rankAdapter;
    // 朋友排行榜适配器
    StepRankAdapter friendRankAdapter;

    // 头像ImageLoader
    private ImageLoader imageLoader;

    // 新浪分享api
    private IWeiboShareAPI weiboApi = null;

    // 步数及排行榜数据
    StepAllHistoryBean historyBean;

    // 微信分享api
    private IWXAPI wxApi;
    // 截图imagePath
    private String shareImagePath;


    /**
     * initViews must run before initTitle, because initTitle and the tab methods it calls touch
     * the views that initViews finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_detail);

        initData();
        registerWeChat();
        registerWeibo();
        initViews();
        initTitle();
    }

    /**
     * showType defaults to 0, the history tab, when the intent has no "ShowType" extra. If nothing
     * is cached for this user, historyBean is null and both adapters stay null.
     */
    private void initData() {
        imageLoader = ImageLoader.getInstance();
        userId = getIntent().getStringExtra("UserId");
        showType = getIntent().getIntExtra("ShowType", 0);
        historyBean = UserDataCache.getStepHistory(userId);

        // 将排行榜缓存数据装入适配器
        if (historyBean != null && historyBean.rank != null) {
            rankAdapter = new StepRankAdapter(this, historyBean.rank.getOrder());
        }

        if (historyBean != null && historyBean.friend_rank != null) {
            friendRankAdapter = new StepRankAdapter(this, historyBean.friend_rank.getOrder());
        }
    }

    /**
     * 初始化所有View
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        // The five generic ids map, in order, to total steps, miles, calories, week reach and
        // month reach.
        statSteps = findViewById(R.id.tv1);
        statMiles = findViewById(R.id.tv2);
        statCalories = findViewById(R.id.tv3);
        weekReach = findViewById(R.id.tv4);
        monthReach = findViewById(R.id.tv5);

        navHistoryLayout = findViewById(R.id.layout_nav_history);
        navRankLayout = findViewById(R.id.layout_nav_rank);
        navFriendRankLayout = findViewById(R.id.layout_nav_friend_rank);
        emptyLayout = findViewById(R.id.layout_empty);

        // 切换按钮
        navRankIcon = findViewById(R.id.iv_nav_rank);
        navRankText = findViewById(R.id.tv_nav_rank);
        navHistoryIcon = findViewById(R.id.iv_nav_history);
        navHistoryText = findViewById(R.id.tv_nav_history);
        navFriendRankIcon = findViewById(R.id.iv_nav_rank_friend);
        navFriendRankText = findViewById(R.id.tv_nav_rank_friend);

        historyLayout = findViewById(R.id.layout_history);
        rankLayout = findViewById(R.id.layout_rank);
        friendRankLayout = findViewById(R.id.layout_rank_friend);

        rankList = findViewById(R.id.lv_rank);
        friendRankList = findViewById(R.id.lv_rank_friend);

        historyPager = findViewById(R.id.viewpager);

        // The header is inflated with a null parent because ListView owns it after addHeaderView.
        // That is why the lint check is suppressed.
        rankHeaderView = LayoutInflater.from(this).inflate(R.layout.header_rank, null);
        headerName = rankHeaderView.findViewById(R.id.tv_name);
        rankHeaderIcon = rankHeaderView.findViewById(R.id.iv_icon);
        rankHeaderStep = rankHeaderView.findViewById(R.id.tv_step);
        rankHeaderContent = rankHeaderView.findViewById(R.id.tv_content);
        rankHeaderLeft = rankHeaderView.findViewById(R.id.tv_content_l);
        rankHeaderRight = rankHeaderView.findViewById(R.id.tv_content_r);
        headerTypeBg = rankHeaderView.findViewById(R.id.typebg);
        // The header is added here, before refreshViews first calls setAdapter, which older
        // ListView versions require.
        rankList.addHeaderView(rankHeaderView);

        // The friend list gets its own inflated copy because one view instance can have only one
        // parent.
        friendHeaderView = LayoutInflater.from(this).inflate(R.layout.header_rank, null);
        friendHeaderName = friendHeaderView.findViewById(R.id.tv_name);
        friendHeaderIcon = friendHeaderView.findViewById(R.id.iv_icon);
        friendHeaderStep = friendHeaderView.findViewById(R.id.tv_step);
        friendHeaderContent = friendHeaderView.findViewById(R.id.tv_content);
        friendHeaderLeft = friendHeaderView.findViewById(R.id.tv_content_l);
        friendHeaderRight = friendHeaderView.findViewById(R.id.tv_content_r);
        friendHeaderTypeBg = friendHeaderView.findViewById(R.id.typebg);
        friendRankList.addHeaderView(friendHeaderView);

        // The footer layout also holds a share-from line, which is hidden here so that only the
        // update time shows.
        View rankFooterView = LayoutInflater.from(this).inflate(R.layout.footer_rank, null);
        updateTime = rankFooterView.findViewById(R.id.tv_update);
        TextView shareFormTv = rankFooterView.findViewById(R.id.tv_sharefrom);
        updateTime.setVisibility(View.VISIBLE);
        shareFormTv.setVisibility(View.GONE);
        rankList.addFooterView(rankFooterView);

        View rankFooterViewFriend = LayoutInflater.from(this).inflate(R.layout.footer_rank, null);
        friendUpdateTime = rankFooterViewFriend.findViewById(R.id.tv_update);
        TextView shareFormTvFriend = rankFooterViewFriend.findViewById(R.id.tv_sharefrom);
        friendUpdateTime.setVisibility(View.VISIBLE);
        shareFormTvFriend.setVisibility(View.GONE);
        friendRankList.addFooterView(rankFooterViewFriend);

        // A transparent cache hint and selector stop the overall rank list from painting a
        // background behind scrolled or pressed rows.
        rankList.setCacheColorHint(Color.TRANSPARENT);
        rankList.setSelector(R.color.transparent);
    }

    /**
     * 标题设置
     */
    private void initTitle() {
        // The right title icon starts hidden. The tab methods below still change its enabled
        // state.
        setTitleRightIvVisibility(View.GONE);
        rankHeaderIcon.setRound(true);
        String nickname = MemberDeviceUtils.getMemberName(userId);
        // Names longer than five characters are cut to their first five plus "...". For example, a
        // seven-character name shows five characters and the dots. getMemberName must return
        // non-null here.
        if (nickname.length() > 5) {
            setTitleTv(nickname.substring(0, 5) + "...的运动详情");
        } else {
            setTitleTv(nickname + "的运动详情");
        }

        setTitleLeftIv(R.drawable.btn_left, this);

        // 按类型显示对应页签
        if (showType == 0) {
            showHistoryTab();
        } else if (showType == 1) {
            showRankTab();
        } else {
            showFriendRankTab();
        }

        // 显示缓存数据并拉取最新数据
        refreshViews();
        fetchFriendRank();

        // 历史数据切换监听
        historyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * 注册微信
     */
    private void registerWeChat() {
        // The same app id string is used both to create the WeChat API and to register the app
        // with it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    /**
     * 注册新浪微博
     */
    private void registerWeibo() {
        // Passing the launching intent to handleWeiboResponse lets the SDK deliver a share result
        // carried by that intent to onResponse.
        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();
        weiboApi.handleWeiboResponse(getIntent(), this);
    }

    @Override
    public void onResume() {
        // On every resume, any file at this fixed path on external storage is deleted.
        super.onResume();

        // 删除截图临时文件
        shareImagePath = Environment.getExternalStorageDirectory() + "/shareImage.png";
        File imageFile = new File(shareImagePath);
        if (imageFile.exists())
            imageFile.delete();
    }

    @Override
    protected void onDestroy() {
        // The WeChat API is detached before the activity is torn down.
        wxApi.detach();
        super.onDestroy();
    }

    /**
     * 有网络时拉取最新数据
     */
    private void fetchFriendRank() {
        // Without a network no request is made, and the screen keeps showing the cached data.
        if (NetworkUtils.isNetworkAvailable()) {
            HealthDetailDataCallback callback = new HealthDetailDataCallback(this);
            UserDataApi.getStepHistory(this, userId, callback);
        }
    }

    /**
     * 将数据刷新到View中
     */
    final void refreshViews() {

        // 步数数据
        if (historyBean != null && historyBean.history != null
                && historyBean.history.size() >= 24) {
            statSteps.setText("" + historyBean.step);
            // Miles are rounded to one decimal place: 3.14159 becomes round(31.4159)=31, then
            // 31/10.0 = 3.1.
            statMiles.setText("" + (Math.round(historyBean.miles * 10.0F) / 10.0F));
            statCalories.setText("" + historyBean.calorie);
            weekReach.setText("" + historyBean.week_reach);
            monthReach.setText("" + historyBean.month_reach);

            // The chart list is reused and holds exactly one chart. A new adapter is built on each
            // refresh so the pager shows the latest chart.
            BarChart barChart = new BarChart(this, historyBean.history);

            if (charts == null) {
                charts = new ArrayList<BarChart>();
            } else {
                charts.clear();
            }
            charts.add(barChart);

            pagerAdapter = new StepPagerAdapter(charts);
            historyPager.setAdapter(pagerAdapter);
        }

        // 排行榜
        if (historyBean != null && historyBean.rank != null) {

            imageLoader.displayImage(MemberDeviceUtils.getMemberAvatar(userId), rankHeaderIcon);
            headerName.setText(MemberDeviceUtils.getMemberName(userId));
            rankHeaderStep.setText("" + historyBean.rank.getStep());
            rankHeaderContent.setText(historyBean.rank.getContent());

            // Types 1 to 3 choose the content color and background image. The left and right
            // labels get text but are hidden in every branch, so only the content line shows. Any
            // other type keeps the previous styling.
            if (historyBean.rank.getType() == 1) {
                rankHeaderContent.setTextColor(getResources().getColor(R.color._4c4c4c));
                headerTypeBg.setImageResource(R.drawable.sport_rankbgone);
                rankHeaderLeft.setText("第");
                rankHeaderRight.setText("名");
                rankHeaderContent.setText(historyBean.rank.getContent());
                rankHeaderLeft.setVisibility(View.GONE);
                rankHeaderRight.setVisibility(View.GONE);
            } else if (historyBean.rank.getType() == 2) {
                rankHeaderContent.setTextColor(getResources().getColor(R.color._af0f2d));
                headerTypeBg.setImageResource(R.drawable.sport_rankbgtwo);
                rankHeaderLeft.setText("超越了");
                rankHeaderRight.setText("的宝贝");
                rankHeaderLeft.setVisibility(View.GONE);
                rankHeaderRight.setVisibility(View.GONE);
            } else if (historyBean.rank.getType() == 3) {
                rankHeaderContent.setTextColor(getResources().getColor(R.color._af0f2d));
                headerTypeBg.setImageResource(R.drawable.sport_rankbgtwo);
                rankHeaderContent.setText(historyBean.rank.getContent());
                rankHeaderLeft.setVisibility(View.GONE);
                rankHeaderRight.setVisibility(View.GONE);
            }

            // Setting null first forces the ListView to rebind even when rankAdapter is the same
            // instance as before. A null rankAdapter leaves only the header and footer.
            rankList.setAdapter(null);
            rankList.setAdapter(rankAdapter);

            // The rank's stamp is shown as a relative time through Utils.formatRelativeDate.
            updateTime.setText("更新时间：" + Utils.formatRelativeDate(historyBean.rank.getStamp()));
        }

        // 朋友圈排行榜
        if (historyBean != null && historyBean.friend_rank != null) {
            // This mirrors the overall ranking section, using the friend header views and the
            // friend_rank data.
            imageLoader.displayImage(MemberDeviceUtils.getMemberAvatar(userId), friendHeaderIcon);
            friendHeaderName.setText(MemberDeviceUtils.getMemberName(userId));
            friendHeaderStep.setText("" + historyBean.friend_rank.getStep());
            friendHeaderContent.setText(historyBean.friend_rank.getContent());
            if (historyBean.friend_rank.getType() == 1) {
                friendHeaderContent.setTextColor(getResources().getColor(R.color._4c4c4c));
                friendHeaderTypeBg.setImageResource(R.drawable.sport_rankbgone);
                friendHeaderLeft.setText("第");
                friendHeaderRight.setText("名");
                friendHeaderContent.setText(historyBean.friend_rank.getContent());
                friendHeaderLeft.setVisibility(View.GONE);
                friendHeaderRight.setVisibility(View.GONE);
            } else if (historyBean.friend_rank.getType() == 2) {
                friendHeaderContent.setTextColor(getResources().getColor(R.color._af0f2d));
                friendHeaderTypeBg.setImageResource(R.drawable.sport_rankbgtwo);
                friendHeaderLeft.setText("超越了");
                friendHeaderRight.setText("的糖猫宝贝");
                friendHeaderLeft.setVisibility(View.GONE);
                friendHeaderRight.setVisibility(View.GONE);
            } else if (historyBean.friend_rank.getType() == 3) {
                friendHeaderContent.setTextColor(getResources().getColor(R.color._af0f2d));
                friendHeaderTypeBg.setImageResource(R.drawable.sport_rankbgtwo);
                friendHeaderContent.setText(historyBean.friend_rank.getContent());
                friendHeaderLeft.setVisibility(View.GONE);
                friendHeaderRight.setVisibility(View.GONE);
            }

            friendRankList.setAdapter(null);
            friendRankList.setAdapter(friendRankAdapter);

            friendUpdateTime.setText("更新时间："
                    + Utils.formatRelativeDate(historyBean.friend_rank.getStamp()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.layout_nav_history:
            showHistoryTab();
            break;

        case R.id.layout_nav_rank:
            showRankTab();
            break;

        case R.id.layout_nav_friend_rank:
            showFriendRankTab();
            break;

        case R.id.activity_base_title_left_iv:
            ActivityStack.getInstance().handlePushIntent(this, getIntent(), userId);
            break;

        case R.id.activity_base_title_right_iv:
            // The share target follows showType. A value of 1 shares the overall ranking, 2 shares
            // the friend ranking, and anything else opens HealthHomeShareActivity for the history.
            if (showType == 1) {
                // 分享全部排行榜
                startShareRank(1);
            } else if (showType == 2) {
                // 分享朋友圈排行榜
                startShareRank(2);
            } else {
                // 分享历史数据
                Intent shareIntent = new Intent();
                shareIntent.setClass(this, HealthHomeShareActivity.class);

                // 将资料信息传给下个页面
                Map<String, ProfileBean> profileCache = UserDataCache.getProfileMap();
                // With no profile map, nothing is opened. If the map has no entry for this user, a
                // null ProfileBean extra is sent.
                if (profileCache != null) {
                    shareIntent.putExtra("ProfileBean", profileCache.get(userId));
                    shareIntent.putExtra("UserId", userId);

                    startActivity(shareIntent);
                }
            }
            break;
        }
    }

    /**
     * 启动排行榜分享页面
     * 
     * @param shareType 1：全部排行榜 2：朋友圈排行榜
     */
    private void startShareRank(int shareType) {
        // The share screen receives the same "UserId" and "ShowType" extras this activity reads,
        // with shareType used as its tab.
        Intent shareIntent = new Intent();
        shareIntent.setClass(HealthDetailActivity.this, HealthShareRankActivity.class);

        // 将用户ID和显示类型传给下个页面
        shareIntent.putExtra("UserId", userId);
        shareIntent.putExtra("ShowType", shareType);
        startActivity(shareIntent);
    }

    /**
     * 显示历史数据
     */
    private void showHistoryTab() {
        // The selected tab's icon, text and layout are disabled and the other two are enabled.
        // INVISIBLE keeps the hidden layouts' space in the layout. A "sportdetail" page view is
        // reported.
        getTitleRightIv().setEnabled(true);
        ReportUtils.reportIn("sportdetail");

        navHistoryIcon.setEnabled(false);
        navHistoryText.setEnabled(false);
        navHistoryLayout.setEnabled(false);
        navRankIcon.setEnabled(true);
        navRankText.setEnabled(true);
        navRankLayout.setEnabled(true);
        navFriendRankIcon.setEnabled(true);
        navFriendRankText.setEnabled(true);
        navFriendRankLayout.setEnabled(true);

        historyLayout.setVisibility(View.VISIBLE);
        rankLayout.setVisibility(View.INVISIBLE);
        friendRankLayout.setVisibility(View.INVISIBLE);

        showType = 0;
    }

    /**
     * 显示全部排行榜
     */
    private void showRankTab() {
        // The overall ranking tab reports the same "sportrank" key as the friend tab.
        getTitleRightIv().setEnabled(true);
        ReportUtils.reportIn("sportrank");

        navHistoryIcon.setEnabled(true);
        navHistoryText.setEnabled(true);
        navHistoryLayout.setEnabled(true);
        navRankIcon.setEnabled(false);
        navRankText.setEnabled(false);
        navRankLayout.setEnabled(false);
        navFriendRankIcon.setEnabled(true);
        navFriendRankText.setEnabled(true);
        navFriendRankLayout.setEnabled(true);

        historyLayout.setVisibility(View.INVISIBLE);
        rankLayout.setVisibility(View.VISIBLE);
        friendRankLayout.setVisibility(View.INVISIBLE);

        showType = 1;
    }

    /**
     * 显示朋友圈排行榜
     */
    private void showFriendRankTab() {
        // This tab leaves the share icon to the empty check below, so sharing is disabled whenever
        // the friend list is missing or has no entries.
        ReportUtils.reportIn("sportrank");

        navHistoryIcon.setEnabled(true);
        navHistoryText.setEnabled(true);
        navHistoryLayout.setEnabled(true);
        navRankIcon.setEnabled(true);
        navRankText.setEnabled(true);
        navRankLayout.setEnabled(true);
        navFriendRankIcon.setEnabled(false);
        navFriendRankText.setEnabled(false);
        navFriendRankLayout.setEnabled(false);

        historyLayout.setVisibility(View.INVISIBLE);
        rankLayout.setVisibility(View.INVISIBLE);
        friendRankLayout.setVisibility(View.VISIBLE);

        showType = 2;
        // 朋友圈没有数据处理
        if (historyBean == null || historyBean.friend_rank == null
                || historyBean.friend_rank.getOrder() == null
                || historyBean.friend_rank.getOrder().size() == 0) {
            // The empty layout is toggled only here. It shows when historyBean, friend_rank or its
            // order list is null, or when that list is empty.
            emptyLayout.setVisibility(View.VISIBLE);
            getTitleRightIv().setEnabled(false);
        } else {
            emptyLayout.setVisibility(View.GONE);
            getTitleRightIv().setEnabled(true);
        }
    }

    // 微博分享回调方法
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // progressMax is set to 100 for every result. Code 0 marks an upload in progress, shows a
        // success toast and closes the screen. Code 2 shows a failure toast, and any other code is
        // ignored.
        AppConfig.progressMax = 100;

        switch (baseResponse.errCode) {
        case 0:
            AppConfig.isUploading = true;
            Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
            finish();
            break;
        case 2:
            Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same ActivityStack route as the left title icon and consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStack.getInstance().handlePushIntent(this, getIntent(), userId);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
