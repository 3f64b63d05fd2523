/*
 * Builds a shareable medal card, with a congratulation title, the medal icon and status text, and
 * the child's avatar and name when the medal is owned. It sends a capture of its ScrollView to
 * WeChat chat, WeChat timeline or Weibo. The medal comes from the MedalBean extra or, with a
 * nonzero medalId extra, from the cached list, and in that case a new medal list request always
 * goes out through HealthMedalShareDataCallback. The step rank used in the Weibo text is first
 * taken from the cached step history and then requested again through HealthMedalShareRankCallback
 * when a network is present. The WeChat handle is created in onCreate and detached in onDestroy.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.bean.MedalBean;
import cn.bradalin.tmred.bean.StepAllHistoryBean;
import cn.bradalin.tmred.bean.StepRankBean;
import cn.bradalin.tmred.dataManager.UserDataApi;
import cn.bradalin.tmred.dataManager.UserDataCache;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ShareUtil;
import cn.bradalin.tmred.views.SelectableRoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 运动徽章分享页
 */
public class HealthMedalShareActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView standardText;
    private TextView nameText;
    private TextView phoneText;
    private TextView shareFromText;

    private ScrollView scrollView;

    private ImageView medalImage;
    private SelectableRoundedImageView headPic;
    private RelativeLayout userInfoLayout;

    private ImageLoader imageLoader;

    private String userId;
    private IWXAPI wxApi;
    private Intent intent;
    private String sharePath;

    private int medalId;
    MedalBean medal;
    List<MedalBean> medals = new ArrayList<MedalBean>();
    StepAllHistoryBean stepHistory;
    /**
     * Public and filled from the cache or the rank request; while it is null, Weibo sharing is
     * refused.
     */
    public StepRankBean rank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_medal_share);
        initData();
        initWeChat();
        initViews();
        setupTitle();
    }

    private void initData() {
        imageLoader  = ImageLoader.getInstance();
        intent = getIntent();
        if (intent != null) {
            medal = (MedalBean)intent.getSerializableExtra("MedalBean");
            userId = intent.getStringExtra("UserId");
            medalId = intent.getIntExtra("medalId", 0);
        }
        // The default medalId of 0 keeps the intent medal and skips both the cache lookup and the
        // request.
        if (medalId != 0) {
            medals.clear();
            List<MedalBean> list = UserDataCache.getMedals(userId);
            if (list != null && list.size() > 0) {
                medals.addAll(list);
                // Replaces the intent medal even when no id matches, so medal can become null.
                medal = findMedal();
            }
            // Unlike the detail screen, the list is requested even after a cache hit.
            requestMedals();
        }
        stepHistory = UserDataCache.getStepHistory(userId);
        // Keeps any rank already set when the cache has none.
        if (stepHistory != null && stepHistory.rank != null) {
            rank = stepHistory.rank;
        }
        // Runs for every medal source, so the Weibo text can get a current step count.
        loadRank();
    }

    /**
     * 获取当前勋章
     */
    final MedalBean findMedal() {
        // Linear scan that returns the first medal with a matching id, or null on an empty list or
        // no match.
        if (medals != null && medals.size() > 0) {
            for (int i = 0; i < medals.size(); i++) {
                if (medals.get(i).id == medalId) {
                    return medals.get(i);
                }
            }
        }
        return null;
    }

    private void requestMedals() {
        HealthMedalShareDataCallback callback = new HealthMedalShareDataCallback(this);
        UserDataApi.getMedalList(this, userId, callback);
    }

    private void loadRank() {
        // Without a network only the cached rank, if any, is available.
        if (NetworkUtils.isNetworkAvailable()) {
            HealthMedalShareRankCallback callback = new HealthMedalShareRankCallback(this);
            UserDataApi.getStepHistory(this, userId, callback);
        }
    }

    private void initWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initViews() {
        scrollView = findViewById(R.id.sv_view);
        titleText = findViewById(R.id.tv_title);
        standardText = findViewById(R.id.tv_medal_standand);
        userInfoLayout = findViewById(R.id.ly_userinfo);
        userInfoLayout.setBackgroundColor(Color.WHITE);
        nameText = findViewById(R.id.tv_name);
        phoneText = findViewById(R.id.tv_phonenum);
        medalImage = findViewById(R.id.iv_img);
        headPic = findViewById(R.id.headpic);
        headPic.setOval(true);
        shareFromText = findViewById(R.id.tv_sharefrom);
    }

    private void setupTitle() {
        setTitleTv("运动勋章分享");
        setTitleLeftIv(R.drawable.btn_left, this);
        refreshViews();
    }

    /**
     * Package-visible; with a null medal the card keeps its layout defaults.
     */
    final void refreshViews() {
        if (medal != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText("恭喜宝贝获得运动勋章！");
            // The phone row is hidden for every medal, owned or not.
            phoneText.setVisibility(View.GONE);
            imageLoader.displayImage(medal.icon, medalImage);
            if (medal.own == 1) {
                userInfoLayout.setVisibility(View.VISIBLE);
                imageLoader.displayImage(MemberDeviceUtils.getMemberAvatar(userId), headPic);
                nameText.setText(MemberDeviceUtils.getMemberName(userId));
                nameText.setTextColor(Color.parseColor("#333333"));
                nameText.setTextSize(25);
                // The share card shows the medal's status text, where the detail screen shows its
                // description.
                standardText.setText(medal.status);
                phoneText.setTextSize(16);
            } else {
                // Any own value other than 1 hides the avatar and name row.
                userInfoLayout.setVisibility(View.GONE);
            }
        }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                ActivityStack.getInstance().handlePushIntent(HealthMedalShareActivity.this, getIntent(), userId);
                break;
            /** 微信朋友圈点击*/
            case R.id.rl_share_f:
                // The share codes are 2 for timeline, 0 for chat and 1 for Weibo, matching the
                // reported labels.
                share(2);
                ReportUtils.reportClick("sportmedalshare", "wxtimeline");
                break;
            /** 微信点击*/
            case R.id.rl_share_s:
                share(0);
                ReportUtils.reportClick("sportmedalshare", "wxscenesession");
                break;
            /** 微博点击*/
            case R.id.rl_share_w:
                share(1);
                ReportUtils.reportClick("sportmedalshare", "weibotimeline");
                break;
        }
    }

    private void share(int type) {
        if (NetworkUtils.isNetworkAvailable()) {
            if (type == 1) {
                // A missing rank shows the same network-failure toast and stops the share, even
                // when the network is up.
                if (rank == null) {
                    Toast.makeText(this, R.string.netfail, Toast.LENGTH_SHORT).show();
                    return;
                }
                String content = "宝贝" + MemberDeviceUtils.getMemberName(userId) + "今天佩戴手表运动了"
                        + rank.getStep() + "步，并赢得了一枚运动勋章，太棒啦~~";
                // The capture is saved before WeiboShareActivity opens, because only the text and
                // type travel in the intent.
                ShareUtil.getInstance().saveViewToFile(this, scrollView);
                Intent intent = new Intent();
                intent.setClass(this, WeiboShareActivity.class);
                intent.putExtra("content", content);
                intent.putExtra("type", type);
                startActivity(intent);
            } else {
                // The WeChat codes share the same ScrollView capture through ShareUtil.
                ShareUtil.getInstance().shareViewToWeixin(wxApi, scrollView, this, type);
            }
        } else {
            Toast.makeText(this, R.string.netfail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key and routes through the same ActivityStack call as the title
            // back icon.
            ActivityStack.getInstance().handlePushIntent(this, getIntent(), userId);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WeChat handle from initWeChat before the base class tears down.
        wxApi.detach();
        super.onDestroy();
    }
}
