/*
 * Shows the unbound child profiles passed in the intent as a grid and binds a chosen one to the
 * watch being set up. An item click listener built with this activity handles selection. bindBaby
 * posts the bind-confirm request with the member's details, the phone and device id held in
 * AppConfig.bindTimoConfirm, a time stamp and the stored token. The new-member row opens
 * SetBabyDataActivity instead and passes on the product version.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.BabyListAdapter;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SelectBabysActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "SelectBabysActivity";

    private HttpErrorHandler httpService;

    /** 未绑定的宝贝列表数据 **/
    ArrayList<UserInfo.Member> unbindBabys;

    boolean isResumed = true;

    /** Adapter **/
    BabyListAdapter adapter;

    /** Views **/
    private GridView gridView;

    /** ImageLoader **/
    private ImageLoader imageLoader;

    /** product version **/
    int productVersion = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unbind_baby);
        initData();
        bindViews();
        setupViews();
    }

    private void initData() {
        // The error handler is made first because bindBaby posts through it.
        httpService = new BabyErrorHandler(this);
        imageLoader = ImageLoader.getInstance();
        unbindBabys = new ArrayList<UserInfo.Member>();
        Intent intent = super.getIntent();
        if (intent != null) {
            // With an intent present, a missing extra gives 0 and replaces the field default of 1.
            this.productVersion = intent.getIntExtra("product_version", 0);
            LogUtils.d(TAG, "product_version =====" + productVersion);
            // The list is replaced by the intent extra before the adapter is built over it.
            unbindBabys = (ArrayList<UserInfo.Member>) intent.getSerializableExtra("unbindbabys");
        }
        adapter = new BabyListAdapter(this, unbindBabys);
    }

    @SuppressLint("InflateParams")
    private void bindViews() {
        gridView = findViewById(R.id.grid);
    }

    @SuppressLint("InflateParams")
    private void setupViews() {
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("选择宝贝");
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new BabyItemClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isResumed = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_base_title_left_iv:
                finish();
                break;
            case R.id.newmemberlayout:
                Intent intent = new Intent();
                intent.putExtra("product_version", this.productVersion);
                intent.setClass(this, SetBabyDataActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back key event finishes at once, without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    final void bindBaby(View view, UserInfo.Member member) {
        String name = member.name;
        String birthday = member.birthday;
        String role_name = member.role_name;
        String gender = member.gender;
        String user_id = member.user_id;
        String photo = member.photo;
        AppRequestParams params = new AppRequestParams();
        params.put("app_version", "" + Utils.getVersionCode(this));
        params.put("baby_birthday", birthday);
        params.put("baby_gender", gender);
        params.put("baby_name", name);
        params.put("selected_user_id", user_id);
        // Photo and role name are sent only when not blank.
        if (!Utils.isBlank(photo)) {
            params.put("baby_photo", photo);
        }
        if (!Utils.isBlank(role_name)) {
            params.put("role_name", role_name);
        }
        // A non-blank phone from the bind confirmation overwrites the member's own phone, and the
        // member object keeps the new value.
        if (!Utils.isBlank(AppConfig.bindTimoConfirm.getPhone())) {
            member.phone = AppConfig.bindTimoConfirm.getPhone();
        }
        // baby_phone is left out when no phone is known.
        if (!Utils.isBlank(member.phone)) {
            params.put("baby_phone", member.phone);
        }
        // The stamp is the current time in milliseconds; the token comes from local storage, or is
        // empty if unset.
        params.put("stamp", String.valueOf(System.currentTimeMillis()));
        params.put("token", getLocalString("token", ""));
        params.put("udid", AppConfig.bindTimoConfirm.getUdid());
        // Posted to the bind-confirm URL with a BindBabyCallback that is given the same URL.
        httpService.post(this, ApiUrls.timoBindConfirmUrl, params, new BindBabyCallback(this, this, ApiUrls.timoBindConfirmUrl, true));
    }

}
