/*
 * Displays a child's daily step ranking, either among friends (ShowType extra 2) or nationwide
 * (any other value, default 1), as a screen that can be shared. onCreate reads the intent extras
 * and cached step history, builds an adapter over at most five ranking entries, prepares the
 * WeChat API, inflates the list header and footer, and then fills the header and title. When no
 * rank arrived in the intent, the history is requested from the server through
 * HealthShareRankDataCallback, and package-level members such as rankAdapter, historyBean and
 * refreshHeader are reachable from other classes in the package. Sharing either renders the scroll
 * view to a file for the Weibo screen or hands it to ShareUtil for WeChat.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.StepRankAdapter;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.bean.StepAllHistoryBean;
import cn.bradalin.tmred.bean.StepRankBean;
import cn.bradalin.tmred.dataManager.UserDataApi;
import cn.bradalin.tmred.dataManager.UserDataCache;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ShareUtil;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.views.SelectableRoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HealthShareRankActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 2 selects the friend ranking; every other value selects the national one.
     */
    int showType;
    private String userId;
    /**
     * Never null after loadRankData, which falls back to an empty bean, so later reads only need
     * to check its rank fields.
     */
    StepAllHistoryBean historyBean;
    private StepRankBean rankBean;
    private ScrollView scrollView;
    private SelectableRoundedImageView avatarView;
    private TextView nameView, titleView, stepView, contentView, contentLeftView, contentRightView, shareFromView;
    private ImageView rankBackgroundView;
    private ListView rankList;
    private View headerView;
    private RelativeLayout footerView;
    StepRankAdapter rankAdapter;
    private ImageLoader imageLoader;
    private IWXAPI wxApi;
    private String shareImagePath;

    // 供排行榜加载回调截取前五名
    static List trimRankOrders(HealthShareRankActivity activity, List list) {
        // Delegates to the instance method, so a list of five or fewer entries comes back as the
        // same object.
        return activity.limitToTopFive(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_share_rank);

        // Order matters: loadRankData builds rankAdapter and initViews finds the views, and
        // setupList needs both; initWeChat must run before any share button is pressed.
        loadRankData();
        initWeChat();
        initViews();
        setupList();
    }

    private void loadRankData() {
        imageLoader = ImageLoader.getInstance();
        showType = getIntent().getIntExtra("ShowType", 1);
        userId = getIntent().getStringExtra("UserId");
        // May be null, in which case setupList fetches the history from the server instead.
        rankBean = getIntent().getParcelableExtra("StepRankBean");
        historyBean = UserDataCache.getStepHistory(userId);
        if (historyBean == null) {
            historyBean = new StepAllHistoryBean();
        }

        // A rank passed in the intent replaces the cached rank of the kind being shown, so the
        // header and list reflect the passed data.
        if (showType == 2) {
            if (rankBean != null) {
                historyBean.friend_rank = rankBean;
            }
            // If no rank of this kind is known, rankAdapter stays null and the list shows only its
            // header and footer until it is set later.
            if (historyBean != null && historyBean.friend_rank != null) {
                rankAdapter = new StepRankAdapter(this, limitToTopFive(historyBean.friend_rank.getOrder()));
            }
        } else {
            if (rankBean != null) {
                historyBean.rank = rankBean;
            }
            if (historyBean != null && historyBean.rank != null) {
                rankAdapter = new StepRankAdapter(this, limitToTopFive(historyBean.rank.getOrder()));
            }
        }
    }

    /**
     * Copies the first five entries into a new list only when there are more than five; otherwise
     * returns the argument itself, including null. For example, 8 entries give a new list of 5,
     * while 3 entries return the original list.
     */
    List<StepRankBean.Order> limitToTopFive(List<StepRankBean.Order> orders) {
        List<StepRankBean.Order> topFive = new ArrayList<StepRankBean.Order>();
        if (orders != null && orders.size() > 5) {
            for (int i = 0; i < 5; i++) {
                topFive.add(orders.get(i));
            }
            return topFive;
        } else {
            return orders;
        }
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        scrollView = findViewById(R.id.sv_view);
        rankList = findViewById(R.id.lv_rank);
        // Inflated without a parent and added as a list header, so the profile block scrolls
        // together with the rank rows.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_share_rank, null);
        nameView = headerView.findViewById(R.id.tv_name);
        titleView = headerView.findViewById(R.id.tv_title);
        avatarView = headerView.findViewById(R.id.iv_icon);
        stepView = headerView.findViewById(R.id.tv_step);
        contentView = headerView.findViewById(R.id.tv_content);
        contentLeftView = headerView.findViewById(R.id.tv_content_l);
        contentRightView = headerView.findViewById(R.id.tv_content_r);
        rankBackgroundView = headerView.findViewById(R.id.typebg);
        rankList.addHeaderView(headerView);

        // Only inflated here; it is attached to the list in setupList.
        footerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.footer_rank, null);
        shareFromView = footerView.findViewById(R.id.tv_sharefrom);
    }

    private void setupList() {
        // Header and footer are both added before setAdapter is called.
        rankList.addFooterView(footerView);
        String title = "";
        if (showType == 2) {
            setTitleTv("运动好友排行榜分享");
            title = "宝贝好友运动排行榜";
        } else {
            setTitleTv("运动全国排行榜分享");
            title = "宝贝全国运动排行榜";
        }
        setTitleLeftIv(R.drawable.btn_left, this);
        refreshHeader();
        // With a passed rank, the title date comes from its stamp; otherwise today's date is shown
        // while the history loads asynchronously.
        if (rankBean != null) {
            titleView.setText(TimeUtils.formatChineseDate(rankBean.getStamp()) + title);
        } else {
            loadRankFromServer();
            titleView.setText(TimeUtils.getTodayChineseDate() + title);
        }
        rankList.setAdapter(rankAdapter);
    }

    private void initWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes any file left at this path from an earlier share each time the screen returns to
        // the foreground.
        shareImagePath = Environment.getExternalStorageDirectory() + "/shareImage.png";
        File shareImage = new File(shareImagePath);
        if (shareImage.exists()) {
            shareImage.delete();
        }
    }

    private void loadRankFromServer() {
        // Without a network nothing is requested, and the header keeps the cached or empty data.
        if (NetworkUtils.isNetworkAvailable()) {
            HealthShareRankDataCallback rankCallback = new HealthShareRankDataCallback(this);
            UserDataApi.getStepHistory(this, userId, rankCallback);
        }
    }

    /**
     * Picks the rank of the kind being shown and styles the header by its type: 1 uses the dark
     * text and first background, 2 and 3 use the second background with different red tones. The
     * left and right labels end up hidden in each known type; any other type only updates step and
     * content text.
     */
    final void refreshHeader() {
        if (historyBean != null) {
            StepRankBean rank;
            if (showType == 2) {
                rank = historyBean.friend_rank;
            } else {
                rank = historyBean.rank;
            }
            if (rank != null) {
                imageLoader.displayImage(MemberDeviceUtils.getAvatarUrl(userId), avatarView);
                nameView.setText(MemberDeviceUtils.getMemberName(userId));
                stepView.setText("" + rank.getStep());
                contentView.setText(rank.getContent());
                if (rank.getType() == 1) {
                    contentView.setTextColor(getResources().getColor(R.color._4c4c4c));
                    rankBackgroundView.setImageResource(R.drawable.sport_rankbgone);
                    contentLeftView.setText("第");
                    contentRightView.setText("名");
                    contentView.setText(rank.getContent());
                    contentLeftView.setVisibility(View.GONE);
                    contentRightView.setVisibility(View.GONE);
                } else if (rank.getType() == 2) {
                    contentView.setTextColor(getResources().getColor(R.color._8f1129));
                    rankBackgroundView.setImageResource(R.drawable.sport_rankbgtwo);
                    contentLeftView.setText("超过了全国");
                    contentRightView.setText("伙伴");
                    contentLeftView.setVisibility(View.GONE);
                    contentRightView.setVisibility(View.GONE);
                } else if (rank.getType() == 3) {
                    contentView.setTextColor(getResources().getColor(R.color._af0f2d));
                    rankBackgroundView.setImageResource(R.drawable.sport_rankbgtwo);
                    contentView.setText(rank.getContent());
                    contentLeftView.setVisibility(View.GONE);
                    contentRightView.setVisibility(View.GONE);
                }
                // Clearing and resetting the adapter makes the ListView drop and rebuild its
                // views, so the rows reflect the adapter's current contents.
                rankList.setAdapter(null);
                rankList.setAdapter(rankAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The title's back icon and the hardware back key both go through ActivityStack with the
        // original intent.
        case R.id.activity_base_title_left_iv:
            ActivityStack.getInstance().handlePushIntent(HealthShareRankActivity.this, getIntent(), userId);
            break;
        case R.id.rl_share_w:
            // Share codes: 1 opens the Weibo share screen, while 0 and 2 are passed to the WeChat
            // share as the scene.
            share(1);
            ReportUtils.reportClick("sportrankshare", "weibotimeline");
            break;
        case R.id.rl_share_s:
            share(0);
            ReportUtils.reportClick("sportrankshare", "wxscenesession");
            break;
        case R.id.rl_share_f:
            share(2);
            ReportUtils.reportClick("sportrankshare", "wxtimeline");
            break;
        }
    }

    private void share(int shareType) {
        if (NetworkUtils.isNetworkAvailable()) {
            if (shareType == 1) {
                // This text always uses the national rank, even when friend ranking is shown; with no
                // national rank known there is nothing to share.
                StepRankBean rank = historyBean.rank;
                if (rank == null) {
                    return;
                }
                // Example: a type 1 rank with content "3" yields "全国小朋友中排名3，好棒好棒~~"; type 2
                // appends the suffix to the content; other types use the content as is.
                String content = rank.getContent();
                if (rank.getType() == 1) {
                    content = "全国小朋友中排名" + rank.getContent() + "，好棒好棒~~";
                } else if (rank.getType() == 2) {
                    content = rank.getContent() + "，好棒好棒~~";
                }
                String text = "宝贝" + MemberDeviceUtils.getMemberName(userId) + "今天佩戴手表运动了" + rank.getStep() + "步，" + content;
                // The scroll view is rendered to a file before the share screen starts, so that
                // screen receives only the text and share type.
                ShareUtil.getInstance().saveViewToFile(HealthShareRankActivity.this, scrollView);
                Intent intent = new Intent();
                intent.setClass(HealthShareRankActivity.this, WeiboShareActivity.class);
                intent.putExtra("content", text);
                intent.putExtra("type", shareType);
                startActivity(intent);
            } else {
                ShareUtil.getInstance().shareViewToWeixin(wxApi, scrollView, HealthShareRankActivity.this, shareType);
            }
        } else {
            Toast.makeText(this, R.string.netfail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that navigation always goes through ActivityStack instead of the
        // default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStack.getInstance().handlePushIntent(HealthShareRankActivity.this, getIntent(), userId);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Detaches the WeChat API before the activity is torn down.
        wxApi.detach();
        super.onDestroy();
    }
}
