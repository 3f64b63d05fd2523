/*
 * Shows a family member's height, weight, body status, daily step target and medal grid, and opens
 * the screens that edit them. onCreate looks up the profile in the cached profile map using the
 * UserId extra, or takes it from the ProfileBean extra when UserId is blank; if the map is not
 * cached it starts a server refresh and closes the screen. Height, weight and target rows open
 * edit screens for a result, and a RESULT_OK reply with a new ProfileBean replaces the profile and
 * redraws. Each resume reports the visit and, with a network, sends the current height and weight
 * to the server.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.GridImageAdapter;
import cn.bradalin.tmred.bean.MedalBean;
import cn.bradalin.tmred.bean.MedicalReportBean;
import cn.bradalin.tmred.bean.ProfileBean;
import cn.bradalin.tmred.dataManager.UserDataApi;
import cn.bradalin.tmred.dataManager.UserDataCache;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HealthSpaceActivity extends BaseActivity implements View.OnClickListener {
    String userId;
    ProfileBean profile;
    /**
     * Reused list: loadProfile clears it and refills it from the medal cache, and refreshViews
     * hands it to the adapter.
     */
    List<MedalBean> medals = new ArrayList<MedalBean>();
    Map<String, ProfileBean> profileMap;
    private TextView titleView, heightView, weightView, physiqueView, targetView;
    private ExpandableHeightGridView medalGrid;
    /**
     * Shared by both edit screens; onActivityResult accepts replies carrying only this code.
     */
    private final int requestCode = 0x101;
    private GridImageAdapter medalAdapter;

    // 供勋章点击监听打开勋章详情
    static void showMedal(HealthSpaceActivity activity, MedalBean bean) {
        // Static entry for HealthSpaceMedalClickListener, which holds the activity and forwards the
        // tapped medal.
        activity.openMedal(bean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_sapce);
        // loadProfile creates medalAdapter, which initViews binds to the grid, so it must run
        // first.
        loadProfile();
        initViews();
        // Every method reached after this point dereferences profile, so an unresolved profile
        // ends the screen here, after the views are set up.
        if (profile == null) {
            finish();
            return;
        }
        setupTitle();
    }

    private void loadProfile() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("UserId");
            // A blank UserId means the caller passed the whole profile as a ProfileBean extra
            // instead.
            if (!Utils.isBlank(userId)) {
                profileMap = UserDataCache.getProfileMap();
                if (profileMap == null) {
                    // On a cache miss profile stays null here, and onCreate closes the screen
                    // once its views are set up.
                    requestProfiles(1);
                } else {
                    profile = profileMap.get(userId);
                }
            } else {
                profile = getIntent().getParcelableExtra("ProfileBean");
            }
        }
        medalAdapter = new GridImageAdapter(this);
        medals.clear();
        // Medals are filled only from the cache for this user; the server list is requested
        // separately in loadMedals.
        if (profile != null && UserDataCache.getMedals(profile.user_id) != null) medals.addAll(UserDataCache.getMedals(profile.user_id));
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        heightView = findViewById(R.id.tv_height_value);
        weightView = findViewById(R.id.tv_weight_value);
        physiqueView = findViewById(R.id.tv_physique_value);
        targetView = findViewById(R.id.tv_baby_target);
        medalGrid = findViewById(R.id.gridview);
        medalGrid.setAdapter(medalAdapter);
        medalGrid.setEnabled(true);
        // The listener holds this activity and forwards the tapped medal through showMedal.
        medalGrid.setOnItemClickListener(new HealthSpaceMedalClickListener(this));
    }

    private void setupTitle() {
        String titleName = MemberDeviceUtils.getMemberName(profile.user_id);
        // Names over six characters are cut and marked: an eight-character name becomes its first
        // six characters plus "...", while six or fewer are kept whole.
        if (titleName != null && titleName.length() > 6) {
            titleName = titleName.substring(0, 6) + "...";
        }
        setTitleTv(titleName + "的运动信息");
        setTitleLeftIv(R.drawable.btn_left, this);
        // Fields are filled at once only when this activity is on top of the task.
        if (Utils.isTopActivity(this, HealthSpaceActivity.class)) {
            refreshViews();
        }
        loadMedals();
    }

    /**
     * 从服务器刷新用户资料
     */
    private void requestProfiles(int requestType) {
        HealthSpaceProfileCallback profileCallback = new HealthSpaceProfileCallback(this);
        UserDataApi.refreshData(this, requestType, UserDataCache.getLastReadStamps(profileMap), profileCallback);
    }

    final void refreshViews() {
        if (profile != null) {
            // Concatenating with an empty string turns the numeric fields into text for the views.
            heightView.setText("" + profile.height);
            weightView.setText("" + profile.weight);
            physiqueView.setText(profile.bmi_status);
            targetView.setText("" + profile.target_step);
        }
        // The medal list is passed to the adapter even when no profile is set.
        medalAdapter.setMedals(medals);
        titleView.requestFocus();
    }

    private void loadMedals() {
        HealthSpaceMembersCallback medalCallback = new HealthSpaceMembersCallback(this);
        UserDataApi.getMedalList(this, profile.user_id, medalCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_base_title_left_iv:
            finish();
            break;
        case R.id.rl_height:
            openSetHealth("FromSpaceH");
            break;
        case R.id.rl_weight:
            openSetHealth("FromSpaceW");
            break;
        case R.id.rl_physique:
            Intent intent = new Intent();
            intent.setClass(HealthSpaceActivity.this, HealthReportActivity.class);
            // The report screen receives the user id and current weight and is opened without
            // expecting a result.
            intent.putExtra("UserId", profile.user_id);
            intent.putExtra("From", "FromSpaceShow");
            intent.putExtra("weight", profile.weight);
            startActivity(intent);
            break;
        case R.id.rl_baby_target:
            openSetTarget(profile.user_id, profile.height, profile.weight);
            break;
        }
    }

    private void openSetTarget(String userId, float height, float weight) {
        Intent intent = new Intent();
        intent.setClass(HealthSpaceActivity.this, HealthSetTargetActivity.class);
        intent.putExtra("UserId", userId);
        intent.putExtra("height", height);
        intent.putExtra("weight", weight);
        MedicalReportBean bean = UserDataCache.getMedicalReport(userId);
        // Suggestion and suggested step count are added only when a medical report for this user
        // is cached.
        if (bean != null) intent.putExtra("Suggestion", bean.suggestion);
        intent.putExtra("Target", profile.target_step);
        if (bean != null) intent.putExtra("suggest_step", bean.suggest_step);
        intent.putExtra("From", "FromSpace");
        startActivityForResult(intent, requestCode);
    }

    /**
     * The "From" value, FromSpaceH or FromSpaceW, tells the edit screen which field was tapped.
     */
    private void openSetHealth(String from) {
        Intent intent = new Intent();
        intent.setClass(HealthSpaceActivity.this, HealthSetActivity.class);
        intent.putExtra("UserId", profile.user_id);
        intent.putExtra("Height", profile.height);
        intent.putExtra("Weight", profile.weight);
        intent.putExtra("Target", profile.target_step);
        intent.putExtra("From", from);

        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with reportOut in onPause to track time spent on this screen.
        ReportUtils.reportIn("sportinfo");
        loadReport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportUtils.reportOut("sportinfo");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            // A returned profile replaces the current one, so later clicks and the next resume use
            // the edited values.
            ProfileBean _profile = data.getParcelableExtra("ProfileBean");
            if (_profile != null) {
                profile = _profile;
                refreshViews();
            }
            // A returned target only triggers a redraw from the current profile; the value itself
            // is not stored.
            int target = data.getIntExtra("MyTarget", -1);
            if (target != -1) {
                refreshViews();
            }
        }
    }

    void openMedal(MedalBean bean) {
        Intent intent = new Intent();
        intent.setClass(this, HealthMedalActivity.class);
        Bundle mBundle = new Bundle();
        // The medal is passed as a Serializable extra, alongside the owner's user id.
        mBundle.putSerializable("MedalBean", bean);
        intent.putExtras(mBundle);
        intent.putExtra("UserId", profile.user_id);
        startActivity(intent);
    }

    private void loadReport() {
        if (NetworkUtils.isNetworkAvailable()) {
            HealthSpaceShareCallback reportCallback = new HealthSpaceShareCallback(this);
            // Runs on each resume, sending the profile's current height and weight to the server.
            UserDataApi.updateBodyInfo(this, profile.user_id, profile.height, profile.weight, reportCallback);
        }
    }
}
