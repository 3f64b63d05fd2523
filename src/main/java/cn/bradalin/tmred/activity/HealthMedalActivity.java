/*
 * Shows one sports medal: its name, requirement text and icon, plus the child's avatar and name
 * when the medal is owned, and a share button that opens HealthMedalShareActivity. The medal comes
 * from the serialized MedalBean extra, or, when a nonzero medalId extra is given, from the cached
 * medal list for userId. If no list is cached, a request is made through HealthMedalDataCallback
 * instead. refreshViews fills the screen from the medal field and, like findMedal, is
 * package-visible rather than private. The title back icon and the hardware back key both go
 * through ActivityStack.handlePushIntent instead of a plain finish.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.bean.MedalBean;
import cn.bradalin.tmred.dataManager.UserDataApi;
import cn.bradalin.tmred.dataManager.UserDataCache;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.views.SelectableRoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动徽章详情页
 */
public class HealthMedalActivity extends BaseActivity implements View.OnClickListener {

    /** 勋章名字*/
    private TextView titleText;
    private TextView standardText;
    private TextView nameText;
    private TextView phoneText;
    private TextView shareFromText;

    private ImageView medalImage;
    private ImageView topBgImage;
    private ImageView lineImage;
    private SelectableRoundedImageView headPic;
    private RelativeLayout userInfoLayout;

    private ImageLoader imageLoader;
    private String userId;
    private Intent intent;
    /**
     * Package-private. When null, refreshViews draws nothing and no share icon is set.
     */
    MedalBean medal;
    List<MedalBean> medals = new ArrayList<MedalBean>();

    /**
     * 0, the default, means the MedalBean extra is used as is.
     */
    private int medalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_medal_detail);
        initData();
        initViews();
        setupTitle();
    }

    private void initData() {
        imageLoader = ImageLoader.getInstance();
        intent = getIntent();
        if (intent != null) {
            medal = (MedalBean)intent.getSerializableExtra("MedalBean");
            userId = intent.getStringExtra("UserId");
            medalId = intent.getIntExtra("medalId", 0);
        }
        if (medalId != 0) {
            medals.clear();
            List<MedalBean> list = UserDataCache.getMedals(userId);
            if (list != null && list.size() > 0) {
                medals.addAll(list);
                // Overwrites the intent medal even when no id matches, so medal can become null
                // here.
                medal = findMedal();
            } else {
                // With no cached list the medal stays as the intent extra, possibly null, until
                // the request's callback runs.
                requestMedals();
            }
        }
    }

    /**
     * 获取当前勋章
     */
    final MedalBean findMedal() {
        // Linear scan that returns the first medal with a matching id, or null when the list is
        // empty or nothing matches.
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
        HealthMedalDataCallback callback = new HealthMedalDataCallback(this);
        UserDataApi.getMedalList(this, userId, callback);
    }

    private void initViews() {
        topBgImage = findViewById(R.id.iv_top_bg);
        lineImage = findViewById(R.id.iv_line);
        titleText = findViewById(R.id.tv_title);
        standardText = findViewById(R.id.tv_medal_standand);
        userInfoLayout = findViewById(R.id.ly_userinfo);
        userInfoLayout.setBackgroundColor(Color.WHITE);
        nameText = findViewById(R.id.tv_name);
        phoneText = findViewById(R.id.tv_phonenum);
        // INVISIBLE rather than GONE keeps the phone row's space in the layout.
        phoneText.setVisibility(View.INVISIBLE);
        medalImage = findViewById(R.id.iv_img);
        headPic = findViewById(R.id.headpic);
        headPic.setOval(true);
        shareFromText = findViewById(R.id.tv_sharefrom);
    }

    private void setupTitle() {
        setTitleTv("运动勋章");
        setTitleLeftIv(R.drawable.btn_left, this);
        refreshViews();
    }

    final void refreshViews() {
        if (medal != null) {
            // The right icon is set here and then set again in the own checks below, so those
            // checks decide the final state.
            setTitleRightIv(R.drawable.chatshare_btn, this);
            titleText.setText(medal.name);
            standardText.setText(medal.desc);
            imageLoader.displayImage(medal.icon, medalImage);
            // Only own == 1 shows the avatar and name; any other value hides the whole user row.
            if (medal.own == 1) {
                imageLoader.displayImage(MemberDeviceUtils.getMemberAvatar(userId), headPic);
                nameText.setText(MemberDeviceUtils.getMemberName(userId));
                nameText.setTextColor(Color.parseColor("#333333"));
                nameText.setTextSize(25);
            } else {
                userInfoLayout.setVisibility(View.GONE);
            }
            // Only own == 0 hides the top background, the divider and the share icon; other values
            // keep the chat share icon.
            if (medal.own == 0) {
                topBgImage.setVisibility(View.INVISIBLE);
                lineImage.setVisibility(View.INVISIBLE);
                setTitleRightIv(R.drawable.share_btnpress, this);
                setTitleRightIvVisibility(View.GONE);
            } else {
                setTitleRightIv(R.drawable.chatshare_btn, this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        shareFromText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                ActivityStack.getInstance().handlePushIntent(HealthMedalActivity.this, getIntent(), userId);
                break;
            case R.id.activity_base_title_right_iv:
                // The share screen opens only for an owned medal; the bean and userId go in the
                // same keys this screen reads.
                if (medal != null && medal.own == 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, HealthMedalShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MedalBean", medal);
                    intent.putExtras(bundle);
                    intent.putExtra("UserId", userId);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStack.getInstance().handlePushIntent(this, getIntent(), userId);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
