/*
 * Shows a three-page swipeable intro with dot indicators, then routes the user onward from the
 * final page's button. onCreate must run its steps in order: intent extras first, then the pages
 * (which find the pager and indicator container), then the dots (which read the pager's current
 * item), then the page listener. The helper adapter and listener objects each receive this
 * activity. They share pageViews, the indicators array and the two intent extras. navigateNext
 * picks the next screen from stored login state and the AppConfig.allUserInfo profile flags.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity{

    // 引导图片
    private ViewPager viewPager;

    // 定位点指示器选项容器
    private LinearLayout indicatorLayout;

    // 定位点指示器数组
    ImageView[] indicators;

    private int screenWidth;

    /**
     * Intent extra "PageJump", passed unchanged as "pagejump" to HomeActivity in both HomeActivity
     * branches of navigateNext; may be null.
     */
    private String pageJump;

    /**
     * Intent extra "InvitationCode"; when not blank, navigateNext sends a logged-in user with a
     * complete profile to InputInvitationCodeActivity.
     */
    private String invitationCode;

    // 定位点的个数
    private int indicatorCount = 3;

    // 引导页面集合
    ArrayList<View> pageViews = new ArrayList<View>();

    // 引导页面适配器
    PagerAdapter pagerAdapter = new GuidePagerAdapter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setFullScreen(8);
        // 读取传入参数
        readIntentExtras();
        // 初始化引导页面
        initPages();
        // 初始化指示器
        initIndicators();
        // 初始化引导图片显示事件和指示器
        initPageListener();

        ReportUtils.reportIn("appguide");
    }

    /**
     * 读取传入参数
     */
    private void readIntentExtras() {
        screenWidth = Utils.getCurrentVersionCode();
        final Intent intent = getIntent();
        if (null != intent) {
            final String query = intent.getStringExtra("PageJump");
            this.pageJump = query;
            final String invitationCode = intent.getStringExtra("InvitationCode");
            this.invitationCode = invitationCode;
        }
    }

    /**
     * 初始化引导页面
     */
    private void initPages() {
        viewPager = findViewById(R.id.viewpager);
        indicatorLayout = findViewById(R.id.indicator);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The first two pages share the layout_help1 layout and differ only in background colour
        // and image; the third uses layout_help2, which holds the button that ends the guide.
        View v1 = layoutInflater.inflate(R.layout.layout_help1, null);
        LinearLayout linearLayout1 = v1.findViewById(R.id.ll_bg);
        linearLayout1.setBackgroundColor(Color.parseColor("#F2D373"));
        ImageView imageView1 = v1.findViewById(R.id.imageView1);
        imageView1.setImageResource(R.drawable.guide_image_1);
        View v2 = layoutInflater.inflate(R.layout.layout_help1, null);
        LinearLayout linearLayout2 = v2.findViewById(R.id.ll_bg);
        linearLayout2.setBackgroundColor(Color.parseColor("#F7C9BE"));
        ImageView imageView2 = v2.findViewById(R.id.imageView1);
        imageView2.setImageResource(R.drawable.guide_image_2);
        View v3 = layoutInflater.inflate(R.layout.layout_help2, null);
        RelativeLayout rl_lefthand = v3.findViewById(R.id.rl_bg);
        rl_lefthand.setBackgroundColor(Color.parseColor("#bce6f9"));
        ImageView imageView3 = v3.findViewById(R.id.imageView1);
        imageView3.setImageResource(R.drawable.guide_image_3);
        Button buttonView = v3.findViewById(R.id.ib_btn);
        buttonView.setOnClickListener(new GuideNextClickListener(this));
        // 绑定数据源
        pageViews.add(v1);
        // Page order here is the pager's page order, and indicatorCount (3) must match the number
        // of pages added so each dot maps to one page.
        pageViews.add(v2);
        pageViews.add(v3);
        // 绑定数据集合
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 初始化指示器
     */
    private void initIndicators() {

        // 建立指示器集合
        indicators = new ImageView[indicatorCount];
        // 清空指示器的集装箱
        indicatorLayout.removeAllViews();

        // 设置底部的指示器
        if (indicators.length != 1) {
            // The first dot is marked selected by comparing against the pager's current item,
            // which is 0 right after setAdapter, so dot 0 starts selected.
            for (int i = 0; i < indicators.length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                indicators[i] = imageView;
                if (i == viewPager.getCurrentItem()) {
                    indicators[i].setBackgroundResource(R.drawable.ic_pagecontrol_selected);
                } else {
                    indicators[i].setBackgroundResource(R.drawable.ic_pagecontrol_unselected);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Adds a 5-pixel gap on each side of every dot; the values are raw pixels, not dp.
                params.leftMargin = 5;
                params.rightMargin = 5;
                indicatorLayout.addView(imageView, params);
            }
        }
    }


    /**
     * 初始化引导图片显示事件和指示器
     */
    private void initPageListener() {
        viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));
    }


    /**
     * 更新指示器
     */
    final void updateIndicators(int array) {
        // Marks only the dot whose index equals the given position as selected and makes every dot
        // visible again, so leaving the last page restores the dots hidden below.
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setVisibility(View.VISIBLE);
            if (i == array) {
                indicators[i].setBackgroundResource(R.drawable.ic_pagecontrol_selected);
            } else {
                indicators[i].setBackgroundResource(R.drawable.ic_pagecontrol_unselected);
            }
        }
        // 最后一页隐藏指示器
        if (array == indicators.length - 1) {
            for (ImageView indicator : indicators) {
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        ReportUtils.reportOut("appguide");
    }

    /**
     * 根据用户状态跳转到下一页面
     */
    final void navigateNext() {
        // The guide-seen flag is saved before any branch, so every exit path records that the
        // guide was shown.
        stateHolder.saveBoolean("Guide_View", true);

        // Branches are checked in priority order and each ends this activity. A blank token goes
        // to MainActivity. An incomplete profile (isprofile 0) opens the edit page, then a pending
        // invitation code, then the bind state, and otherwise the user goes home.
        if (Utils.isBlank(stateHolder.getToken())) {
            this.startActivity(new Intent(GuideActivity.this, MainActivity.class));
            this.finish();
        } else if (AppConfig.allUserInfo.isprofile == 0) {
            // 未完善资料时先进入资料编辑页
            Intent selectIntentData = new Intent();
            selectIntentData.putExtra("headicon", AppConfig.allUserInfo.userIcon);
            selectIntentData.putExtra("uniqname", AppConfig.allUserInfo.userName);
            selectIntentData.putExtra("token", stateHolder.getToken());
            selectIntentData.putExtra("JumpType", 2);
            selectIntentData.setClass(this, FirstLoginEditDataActivity.class);
            this.startActivity(selectIntentData);
            this.finish();
        } else if (!Utils.isBlank(invitationCode)) {
            Intent intent = new Intent(GuideActivity.this, InputInvitationCodeActivity.class);
            intent.putExtra("InvitationCode", invitationCode);
            startActivity(intent);
            finish();
        } else if (AppConfig.allUserInfo.isBind == 0) {
            // When not bound but the member list is non-empty, the user still goes home and the
            // token is passed along. With no members, the bind flag is cleared and scanning
            // starts.
            if (AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("token", stateHolder.getToken());
                intent.putExtra("pagejump", pageJump);
                intent.setClass(this, HomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                stateHolder.setBindFlag(false);
                startActivity(new Intent(this, StartScanningActivity.class));
                this.finish();
            }
        } else {
            Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
            intent.putExtra("pagejump", pageJump);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the pager when the activity is destroyed.
        viewPager.setAdapter(null);
    }
}
