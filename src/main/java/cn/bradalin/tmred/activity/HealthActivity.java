/*
 * Shows one bound member's step count at a time: a header pager of member avatars, a ring that
 * fills with the share of the daily target reached, and a pull-to-refresh list of that member's
 * dynamics. Data comes from the profile map in UserDataCache, which is reread in onCreate, in
 * onResume and after each refresh. updateView turns the selected userId's profile into text and a
 * ring ratio, and animateProgress moves the ring from the last drawn value to that ratio.
 * Refreshes can start from pull-down, from tasks posted on the shared handler once the window
 * gains focus, and from a local steps broadcast. The broadcast shows the spinning load image and
 * records which member it concerns, so onProfilesLoaded redraws only when that member is on
 * screen. Leaving by back or by the title arrow marks the member's dynamics read and may return to
 * the home screen.
 */
package cn.bradalin.tmred.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.HealthDynamicAdapter;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.DynamicBean;
import cn.bradalin.tmred.bean.ProfileBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.UserDataApi;
import cn.bradalin.tmred.dataManager.UserDataCache;
import cn.bradalin.tmred.utils.DeviceStateUpdater;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.CircularProgressDrawable;
import cn.bradalin.tmred.views.CustomViewPager;
import cn.bradalin.tmred.views.SelectableRoundedImageView;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HealthActivity extends BaseActivity implements
        View.OnClickListener, IWeiboHandler.Response {

    private static String TAG = HealthActivity.class.getSimpleName();
    CustomViewPager viewPager;
    private HealthPagerAdapter pagerAdapter;
    private HealthDynamicAdapter dynamicAdapter;
    private LinearLayout indicator;

    private RelativeLayout infoLayout;
    private TextView stepsText;
    private TextView targetStepsText;
    private TextView nextText;
    private RelativeLayout sportLayout;

    private PullLoadListView listView;
    private View headerView;
    private ImageView babyCircle;
    private ImageView loadCircle;
    private CircularProgressDrawable progressDrawable;

    private ImageView skinRight;
    private ImageView skinLeft;
    private ImageView line1;
    /**
     * Bound members shown as pager pages, in the order MemberDeviceUtils returns them;
     * currentIndex points into this list.
     */
    List<UserInfo.Member> members;
    /**
     * Member whose profile the header and list show; it is the key into profiles.
     */
    String userId;
    Map<String, ProfileBean> profiles;
    private DecimalFormat decimalFormat;
    private ProfileBean profile;
    int currentIndex = 0;
    /**
     * Ring value the last animation was aimed at, from 0 to 1; the next animation starts from
     * here.
     */
    float progress = 0;
    private RotateAnimation earthAnimation;
    private MyReceiver receiver;
    /**
     * Comes from the "toHome" extra, which defaults to true; goBack uses it to decide whether to
     * open HomeActivity.
     */
    private boolean toHome;
    /**
     * Member named by the last steps broadcast; onProfilesLoaded compares it with userId.
     */
    private String pendingUserId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.healthy_browse);
        // Order matters: initData builds the adapters and profiles that initViews and
        // initListeners use, and initListeners needs listView and the header views that initViews
        // creates.
        initData();
        initViews();
        initListeners();
        registerStepsReceiver();
    }

    private void initData() {
        members = new ArrayList<UserInfo.Member>();
        // Locale.US keeps the decimal separator a dot, so the formatted text can go back through
        // Float.parseFloat in updateView.
        decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)); // 构造方法的字符格式这里如果小数不足2位,会以0补足.
        members = MemberDeviceUtils.getBoundRole1MembersOfOtherVersions();
        Intent intent = getIntent();
        // With no bound member, userId stays unset and onResume finishes the activity.
        if (members != null && members.size() > 0) {
            userId = members.get(0).user_id;
        }
        // An explicit "UserId" extra overrides the first member, and currentIndex moves to that
        // member's page; if ids repeat, the last match wins.
        if(intent != null && !Utils.isBlank(intent.getStringExtra("UserId"))){
            userId = intent.getStringExtra("UserId");
            for(int i = 0; i < members.size(); i++){
                if(userId.equals(members.get(i).user_id))
                    currentIndex = i;
            }
        }
        pagerAdapter = new HealthPagerAdapter(this);
        dynamicAdapter = new HealthDynamicAdapter(this);
        profiles = UserDataCache.getProfileMap();
        progress = 0;
        earthAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.home_earth_rotate);
        toHome = intent.getBooleanExtra("toHome", true);
    }

    private void initViews() {
        // 初始化头部view
        initHeader();
        listView = findViewById(R.id.lv_list);
        // The header must exist before it is added here, which is why initHeader runs first.
        listView.addHeaderView(headerView);
        listView.disableLoadMore();// 取消底部加载
        listView.setRefreshEnabled(true);
        listView.setHeaderBackgroundColor(Color.parseColor("#ffffff"));
        listView.setHeaderTextColor(Color.parseColor("#f2496c"));
        setupScrollListener();
        // 下拉刷新
        listView.setOnRefreshListener(new HealthRefreshListener(HealthActivity.this));
    }

    private void setupScrollListener() {
        // The two true flags pause image loading both while the list scrolls and while it flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    // 头部
    @SuppressLint("InflateParams")
    private void initHeader() {
        // No parent is passed because the view is attached later as a list header, hence the lint
        // suppression.
        headerView = LayoutInflater.from(this).inflate(R.layout.health_home_header, null);
        skinRight = headerView.findViewById(R.id.iv_skin_right);
        skinLeft = headerView.findViewById(R.id.iv_skin_left);
        infoLayout = headerView.findViewById(R.id.rl_info);
        nextText = headerView.findViewById(R.id.tv_next);
        viewPager = headerView.findViewById(R.id.viewPager);
        indicator = headerView.findViewById(R.id.indicator);
        babyCircle = headerView.findViewById(R.id.iv_baby_circle);
        sportLayout = headerView.findViewById(R.id.layout_sport);

        // Ring that shows progress from 0 to 1; animateProgress drives it through its progress
        // property.
        progressDrawable = new CircularProgressDrawable.Builder()
                .ringWidth(getResources().getDimensionPixelSize(R.dimen.drawable_baby_size))
                .outlineColor(Color.parseColor("#eeeeee"))
                .ringColor(Color.parseColor("#92cd12"))
                .centerColor(Color.parseColor("#ffffff"))
                .distance(getResources().getDimension(R.dimen.drawable_baby_dis))
                .pointRadius(
                        getResources().getDimensionPixelSize(R.dimen.drawable_baby_point))
                .build();

        progressDrawable.setMulticolor(false);
        babyCircle.setImageDrawable(progressDrawable);
        stepsText = headerView.findViewById(R.id.tv_baby_steps);
        targetStepsText = headerView.findViewById(R.id.tv_baby_targetsteps);
        loadCircle = headerView.findViewById(R.id.iv_load_circle);
        line1 = headerView.findViewById(R.id.iv_line1);
    }

    private void initListeners() {
        setTitleTv("运动");
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleRightIv(R.drawable.chatshare_btn, this);
        setTitleRightIvVisibility(View.GONE);
        // The adapter is set after addHeaderView in initViews, since older ListView versions
        // reject a header added after an adapter.
        listView.setAdapter(dynamicAdapter);
        indicator.setOnClickListener(this);
        sportLayout.setOnClickListener(this);
        setupViewPager();

        listView.setOnItemClickListener(new HealthItemClickListener(this));
        skinRight.setOnClickListener(new HealthNextPageListener(this));
        skinLeft.setOnClickListener(new HealthPrevPageListener(this));

        // The spinner runs until stopLoadAnimation is called after a refresh or in onPause;
        // meanwhile updateView(0) fills the header from cached profiles without animating the
        // ring.
        startLoadAnimation();
        updateView(0);
    }

    private void setupViewPager() {
        // Swiping between members is off, so the page moves only through setCurrentItem.
        viewPager.setPagingEnabled(false);
        indicator.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(new HealthPageChangeListener(this));
    }

    private void registerStepsReceiver() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // The broadcast is local, so it only reaches receivers in this process; onDestroy
        // unregisters it.
        filter.addAction("com.evrovan.x1.health.action.healthtimosteps");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        ReportUtils.reportIn("sportmain");
        // Profiles and members are reread on each return, so changes made while the screen was
        // paused show up.
        profiles = UserDataCache.getProfileMap();
        members.clear();
        members = MemberDeviceUtils.getBoundRole1MembersOfOtherVersions();
        if(pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
        }
        // Setting the adapter again rebuilds the pages, so avatars and names follow the fresh
        // member list.
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setMembers(members);

        if ((members != null) && (members.size() > 0)) {
            // When DeviceStateUpdater.currentUserId is set, it replaces the index chosen from the
            // intent; if no member matches, the old index stays.
            if(!Utils.isBlank(DeviceStateUpdater.currentUserId)){
                for(int i =0 ; i < members.size(); i++){
                    if(members.get(i).user_id.equals(DeviceStateUpdater.currentUserId)){
                        currentIndex = i;
                        break;
                    }
                }
            }


            // Clamps the page to the last member: with 3 members and currentIndex 5, page 2 is
            // selected. With no members the screen closes.
            if (currentIndex < members.size() - 1) {
                viewPager.setCurrentItem(currentIndex);
            } else {
                viewPager.setCurrentItem(members.size() - 1);
            }
        }else{
            HealthActivity.this.finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Both tasks go on the shared handler, 20 s and 3 s out. Each focus gain posts a new
            // pair, and onDestroy removes any still pending.
            handler.postDelayed(new HealthAutoRefreshTask(this), 20000);
            handler.postDelayed(new HealthDelayedLoadTask(this), 3000);
        }
    }

    int initialIndex = 1;
    int selectedIndex = 0;
    /**
     * Created with the activity on the main thread, so the tasks posted to it run on the UI
     * thread.
     */
    Handler handler = new Handler();

    /**
     * 更新页面,同步获取数据
     */
    final void updateView(int initialIndex) {
        if (profiles != null) {
            profile = profiles.get(userId);
            // ratio is reset first, so a member with no profile or no target sends the ring to 0
            // on the next animation.
            ratio = 0;
            if (profile != null && profile.need_profile == 0) {
                nextText.setVisibility(View.INVISIBLE);
                infoLayout.setVisibility(View.VISIBLE);
                if (profile != null) {// 判断是否设置过个人信息
                    stepsText.setText("" + profile.current_step);
                    targetStepsText.setText("目标：" + profile.target_step);

                    float per = 0;
                    if(profile.target_step!=0) {
                        per = (float) profile.current_step / profile.target_step;
                    }
                    if(per > 0.01f){
                        ratio = Float.parseFloat(decimalFormat.format((double) per));
                    }
                    if(ratio > 1f){
                        ratio = 1;
                    }
                }
            } else {
                setTitleRightIvVisibility(View.GONE);
                nextText.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.INVISIBLE);
            }
            if (profile != null && profile.need_profile == 0) {
                dynamicAdapter.setDynamics(profile.dynamic);
                if(profile.dynamic != null && profile.dynamic.size() > 0){
                    line1.setVisibility(View.VISIBLE);
                }else{
                    line1.setVisibility(View.INVISIBLE);
                }
            } else {
                setTitleRightIvVisibility(View.GONE);
                nextText.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.INVISIBLE);
                dynamicAdapter.setDynamics(new ArrayList<DynamicBean>());
                line1.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Target value of the ring from the last updateView, from 0 to 1.
     */
    float ratio = 0;
    /**
     * 同步动态加载 baby_pro 0 ~ 1
     * @param start_pro
     * @param newPer
     */
    final void animateProgress(float start_pro, float newPer, long duration) {
        LogUtils.d(TAG, "baby start_pro === " + start_pro + "****baby_newPer ====" + newPer);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressDrawable, "progress", start_pro, newPer);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animator);
        animatorSet.start();
        progress = newPer;
    }
    /**
     * 加载中动画
     */
    private void startLoadAnimation(){
        loadCircle.setVisibility(View.VISIBLE);
        loadCircle.setAnimation(earthAnimation);
        earthAnimation.start();
    }
    /**
     * 停止加载动画
     */
    final void stopLoadAnimation(){
        // Cancels and detaches the rotation before hiding the image; onPause calls this whether or
        // not a refresh is running.
        earthAnimation.cancel();
        loadCircle.setAnimation(null);
        loadCircle.setVisibility(View.GONE);
    }
    /**
     * True from a steps broadcast until onProfilesLoaded runs.
     */
    boolean loading = false ;
    /**
     *  异步数据刷新
     * @param initialIndex
     */
    final void requestProfiles(int initialIndex) {
        HealthLoadCallback callback = new HealthLoadCallback(this, initialIndex);
        UserDataApi.refreshData(this, initialIndex, UserDataCache.getLastReadStamps(profiles), callback);
    }

    final void onProfilesLoaded(int initialIndex) {
        // Stops both the spinner and the pull-down header before the data is redrawn.
        stopLoadAnimation();
        listView.stopRefresh();
        profiles = UserDataCache.getProfileMap();
        // The pages are rebuilt with the profiles, as onResume does: those built before the first
        // answer hold none.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        loading = false;
        // An initialIndex of 1 always redraws; 0 redraws only when the broadcast's member is the
        // one on screen, and then clears pendingUserId. The ring animates over 3 s from the last
        // drawn value to the new ratio.
        if(initialIndex == 1 || (initialIndex == 0 && pendingUserId.equals(userId))){
            updateView(1);
            animateProgress(progress, ratio, 3000);
            pendingUserId = "";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ReportUtils.reportOut("sportmain");
        // The spinner stops on pause; a refresh that arrives later stops it again.
        stopLoadAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                goBack();
                break;
            case R.id.indicator:
                openSpace();
                break;
            case R.id.tv_next:
                Intent intent = new Intent();
                intent.setClass(this, HealthSetActivity.class);
                // Opens the profile setup screen for the member currently on screen.
                intent.putExtra("UserId", userId);
                startActivity(intent);
                break;
            case R.id.activity_base_title_right_iv:
                ReportUtils.reportClick("sportmain", "sportshare");
                // Sharing is offered only once the profile is complete, that is, when need_profile
                // is 0.
                if(profile != null && profile.need_profile == 0){
                    Intent in1 = new Intent();
                    in1.setClass(this, HealthHomeShareActivity.class);
                    in1.putExtra("UserId", userId);
                    startActivity(in1);
                }
                break;
            case R.id.layout_sport://明细
                ReportUtils.reportClick("sportmain", "sportdetailclick");
                openDetail();
                break;

        }
    }

    private void goBack() {
        // Marks every cached dynamic of this member as read and saves the map, so the read state
        // persists after the screen closes.
        if(profiles != null && profiles != null && profiles.get(userId) != null && profiles.get(userId).dynamic != null
                && profiles.get(userId).dynamic.size() > 0){
            for(int i = 0; i < profiles.get(userId).dynamic.size() ; i++){
                profiles.get(userId).dynamic.get(i).read = 1;
            }
            UserDataCache.saveProfileMap(profiles);
        }
        // Sets the health prompt for this member and the Rp flag for the logged-in user to 0.
        PreferenceStore.getInstance().saveHealthPrompt(userId, 0);
        PreferenceStore.getInstance().saveHealthRp(PreferenceStore.getInstance().getUserId(), 0);
        // toHome defaults to true, so HomeActivity is started unless the caller passed false.
        if(toHome){
            Intent intent = new Intent();
            intent.setClass(this, HomeActivity.class);
            startActivity(intent);
        }
        this.finish();
    }
    private void openSpace() {
        Intent intent = new Intent();
        intent.setClass(this, HealthSpaceActivity.class);
        // Passes the selected member's ProfileBean as the extra; it is null when no profile is
        // cached for that member.
        intent.putExtra("ProfileBean", profiles.get(userId));
        startActivity(intent);
    }

    private void openDetail() {
        Intent intent = new Intent();
        intent.setClass(this, HealthDetailActivity.class);
        intent.putExtra("UserId", userId);
        startActivity(intent);
    }

    // 手机返回键控制
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean backChecked = false;
        // Back is consumed by returning true and routed through goBack, so the hardware key also
        // triggers the read marking and the home navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            backChecked = true;
            goBack();
        } else {
            backChecked = super.onKeyDown(keyCode, event);
        }
        return backChecked;
    }

    /**
     * One page per bound member, showing avatar and name, with a click listener that holds that
     * member's profile.
     */
    class HealthPagerAdapter extends PagerAdapter {
        /** The screen, as the page listeners reach it. */
        final HealthActivity activity = HealthActivity.this;

        /**
         * Starts empty, so getCount is 0 until onResume hands in the list; setMembers then stores
         * the caller's list reference.
         */
        private List<UserInfo.Member> members = new ArrayList<UserInfo.Member>();
        private ImageLoader imageLoader ;
        private Context context;
        public HealthPagerAdapter(Context context){
            this.context = context;
            imageLoader = ImageLoader.getInstance();
        }
        public void setMembers(List<UserInfo.Member> members){
            this.members = members;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View layout = null;
            // With no members there is no page to build, and getCount is 0 as well.
            if(members.size() < 1){
                return null;
            }else{
                // The profile may be missing, or none cached before this screen's refresh answers;
                // then the avatar and name are looked up by the member's user id instead.
                ProfileBean profile = profiles == null ? null : profiles.get(members.get(position).user_id);
                // Inflated against the pager but attached by hand with addView, as PagerAdapter
                // expects.
                layout = LayoutInflater.from(context).inflate(R.layout.timo_phone_info_item, view, false);
                layout.setOnClickListener(new SportAvatarClickListener(this, profile));
                SelectableRoundedImageView avatar = layout.findViewById(R.id.headpic);
                avatar.setOval(true);
                TextView name = layout.findViewById(R.id.tv_name);
                TextView phoneNum = layout.findViewById(R.id.tv_phonenum);
                if(profile != null){
                    imageLoader.displayImage(MemberDeviceUtils.getMemberAvatar(profile.user_id), avatar);
                    name.setText(MemberDeviceUtils.getMemberName(profile.user_id));
                }else{
                    imageLoader.displayImage(MemberDeviceUtils.getMemberAvatar(members.get(position).user_id), avatar);
                    name.setText(MemberDeviceUtils.getMemberName(members.get(position).user_id));
                }
                // The phone number field stays in the layout but is hidden.
                phoneNum.setVisibility(View.INVISIBLE);
                view.addView(layout);
            }
            return layout;
        }

        /**
         * Opens the space page of the screen's selected member through openSpace.
         */
        public void onSpaceRequested(String userId){
            HealthActivity.this.openSpace();
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == object;
        }
    }

    @Override
    public void onResponse(BaseResponse response) {
        AppConfig.progressMax = 100;
        switch (response.errCode) {
            case 0:// 成功
                AppConfig.isUploading = true;
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                finish();
                break;
            case 2:// 失败
                Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    public class MyReceiver extends BroadcastReceiver{
        final HealthActivity activity = HealthActivity.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.evrovan.x1.health.action.healthtimosteps")){
                // Shows the spinner, sets loading and remembers which member the steps belong to,
                // then posts the refresh task 2 s later on the shared handler.
                startLoadAnimation();
                loading = true;
                pendingUserId = intent.getStringExtra("UserId");
                handler.postDelayed(new MyReceiverRefreshTask(this), 2000);
            }

        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Unregisters the steps receiver and drops every pending handler task, so no delayed
        // refresh runs against a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
    }

}
