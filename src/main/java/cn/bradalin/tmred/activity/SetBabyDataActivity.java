/*
 * Edits a child's profile or registers a new one. The member passed in the intent seeds the form
 * fields, and onActivityResult feeds the avatar and role choices back in. Avatar changes go camera
 * or gallery, then crop (request code 2), then upload. Only after the upload succeeds is the
 * cropped image drawn, using the crop result kept in resultIntent. The next-step button validates
 * the form, copies the fields into member and then either registers a new baby or updates the
 * existing profile. Which one depends on whether AppConfig.bindTimoConfirm's type is "continue".
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.dataManager.ActionCallbackListener;
import cn.bradalin.tmred.dataManager.FamilyRequests;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.database.DbMember;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.widget.TimePickerHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import static cn.bradalin.tmred.fragment.FragmentPage.headPortraitChoice;
import static cn.bradalin.tmred.utils.MemberDeviceUtils.getAvatarUrl;

/**
 * 宝贝详情
 */
public class SetBabyDataActivity extends BaseActivity implements OnClickListener {

    private ImageView headPic;
    private EditText nicknameEdit;
    private EditText birthdateEdit;
    private EditText phoneEdit;
    private ImageView boyIcon;
    private ImageView girlIcon;
    private RelativeLayout phoneLayout;
    private EditText roleEdit;
    ProgressBar uploadProgress;

    private ImageLoader imageLoader;
    Bitmap avatarBitmap;

    String nickname;
    private String birthday;
    String phone;
    String photoUrl;
    String photo;

    private String roleName;
    private String gender = "1";// 默认为男
    /**
     * Replaced by the member's user_id when the intent carries a member, and sent back as
     * member.user_id on create or update.
     */
    String userId = "0";


    private PortraitPackageBean.Portraits selectedPortrait;
    /**
     * Holds the crop result from onActivityResult until the upload succeeds, when
     * applyCroppedAvatar draws the image it points to.
     */
    Intent resultIntent;// 裁剪头像intent
    /**
     * initFromIntent leaves this non-null on every path, so later code writes its fields without
     * null checks.
     */
    private UserInfo.Member member = new UserInfo.Member();
    final Calendar calendar = Calendar.getInstance();//时间控件
    /**
     * Defaults to 1, but an intent without "product_version" sets it to 0. It is compared with
     * DeviceModel codes to decide the phone row, phone validation and the custom-role option.
     */
    private int productVersion = 1;
    /** How long a handling result stays on screen, in milliseconds. */
    static final int RESULT_SHOW_TIME = 2000;
    private TimePickerHelper.DatePickerListener datePickerListener = new TimePickerHelper.DatePickerListener() {

        @Override
        public void onConfirm(int year, int month, int day) {
            // Joins the picked year, month and day with hyphens, each of month and day passed
            // through Utils.padTwoDigits first.
            birthdateEdit.setText(new StringBuilder().append(year).append("-")
                    .append(Utils.padTwoDigits(month)).append("-").append(Utils.padTwoDigits(day)));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setbabydata);
        // The intent is read before the views are bound, because populateViews needs both the
        // parsed member fields and the looked-up views.
        initFromIntent();
        initViews();
        populateViews();
    }

    ///获取传递参数
    private void initFromIntent() {
        imageLoader = ImageLoader.getInstance();
        Intent intent = super.getIntent();
        if (intent != null) {
            productVersion = intent.getIntExtra("product_version", 0);
            member = (UserInfo.Member) intent.getSerializableExtra("member");
            if (member != null) {
                nickname = member.name;
                photo = member.photo;
                photoUrl = getAvatarUrl(photo);
                birthday = member.birthday;
                // Taken as-is, so gender can become null here. populateViews then shows the girl
                // choice.
                gender = member.gender;
                userId = member.user_id;
                phone = member.phone;
            } else {
                member = new UserInfo.Member();
            }
        }
    }

    /**
     * 关联视图，初始化操作
     */
    public void initViews() {
        Date date = new Date();
        // Seeds the shared calendar with the current time when the views are set up.
        calendar.setTime(date);

        uploadProgress = findViewById(R.id.upload_progressbar);// 进度条
        headPic = findViewById(R.id.headpic);// 头像
        headPic.setOnClickListener(this);

        nicknameEdit = findViewById(R.id.nickname);// 昵称输入框
        birthdateEdit = findViewById(R.id.birthdate);// 出生日期
        phoneEdit = findViewById(R.id.tv_phone);//本机回访电话
        boyIcon = findViewById(R.id.iv_boy);
        girlIcon = findViewById(R.id.iv_girl);

        phoneLayout = findViewById(R.id.layout_phone);
        roleEdit = findViewById(R.id.et_role);
        // TYPE_NULL keeps the keyboard from opening. The role text is filled from the portrait
        // picker result (request code 200) instead.
        roleEdit.setInputType(InputType.TYPE_NULL);
    }

    private void populateViews() {
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("设置宝贝资料");

        //初始化头像
        if (!Utils.isEmpty(photoUrl)) {
            imageLoader.displayImage(photoUrl, headPic);
        }
		if (nickname!=null){
			nicknameEdit.setText(nickname);//宝贝昵称
		}


        // 宝贝生日
        if (!Utils.isEmpty(birthday)) {
            birthdateEdit.setText(birthday);
        }
        // A null gender, for example when the passed member has none, is shown as girl.
        if ("1".equals(gender)) {
            boyIcon.setImageResource(R.drawable.choice_icon_yes);
        } else {
            girlIcon.setImageResource(R.drawable.choice_icon_yes);
        }
        // The phone row is hidden only for the T1 model code and shown for every other value,
        // including 0.
        if (productVersion == AppConfig.DeviceModel.T1.getCode()) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
        }

        // The phone field is prefilled from bindTimoConfirm, not from the passed member's phone.
        if (!Utils.isEmpty(AppConfig.bindTimoConfirm.getPhone())) {
            phoneEdit.setText(AppConfig.bindTimoConfirm.getPhone());
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On each touch-down that reaches the activity, Utils decides from the focused view
            // and the event whether to hide the keyboard.
            Utils.hideKeyboardOnTouchOutside(getCurrentFocus(), event, SetBabyDataActivity.this);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results return before any case reads data, so the gallery and portrait cases
        // never see a cancelled intent.
        if (resultCode == RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 0:// 相册选择图片（相册）
                CropImageHelper.startCrop(SetBabyDataActivity.this, data.getData());
                break;
            case 1:// 如果调用相机返回
                if (CropImageHelper.isStorageAvailable()) {

                    // The camera result is read from faceImage.jpg in the external storage root
                    // and passed on to cropping.
                    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/faceImage.jpg"));
                    CropImageHelper.startCrop(SetBabyDataActivity.this, imageUri);
                } else {
                    Toast.makeText(SetBabyDataActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
                break;
            case 2:// 如果调用截切返回
                if (data != null) {
                    // Kept so that the upload callback can draw this crop once the server accepts
                    // the image.
                    resultIntent = data;
                    uploadProgress.setVisibility(View.VISIBLE);
                    Uri dataUri = data.getParcelableExtra("data");
                    String file = dataUri.getPath();
                    uploadAvatar(file);// 发送到服务器
                }
                break;
            case 200:
                // Request code 200 matches openRolePicker. The chosen tag, id and url go into
                // member so that a later create or update sends them.
                selectedPortrait = (PortraitPackageBean.Portraits) data.getSerializableExtra("Portraits");
                if (selectedPortrait != null) {
                    roleEdit.setText(selectedPortrait.tag);
                    roleName = selectedPortrait.tag;
                    member.portrait_id = selectedPortrait.id;
                    member.portrait_url = selectedPortrait.url;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openRolePicker() {
        Bundle args = new Bundle();
        args.putString("role_name", roleName);
        args.putString("PortraitUrl", member.portrait_url);
        args.putString("PortraitId", member.portrait_id);
        args.putInt("title", R.string.role_init_title);

        // The custom-role option is hidden for T1, T2, T2B and B2, and shown for any other code,
        // including the 0 an intent without the extra gives.
        if (productVersion == AppConfig.DeviceModel.T1.getCode() || productVersion == AppConfig.DeviceModel.T2.getCode() ||
                productVersion == AppConfig.DeviceModel.T2B.getCode() || productVersion == AppConfig.DeviceModel.B2.getCode()) {
            args.putBoolean("is_show_custom_role", false);
        } else {
            args.putBoolean("is_show_custom_role", true);
        }

        // The result returns to onActivityResult under request code 200.
        headPortraitChoice.startForResult(SetBabyDataActivity.this, args, 200);
    }

    /**
     * 上传头像
     */
    public void uploadAvatar(String filePath) {
        FamilyRequests.uploadIcon(new ActionCallbackListener<String>() {

            @Override
            public void onSuccess(final String data) {
                if (Utils.isEmpty(data)) {
                    showToast(R.string.uploadfail);
                } else {
                    photo = data;
                    // The server's returned value becomes the stored photo, and the display URL is
                    // derived from it with getAvatarUrl.
                    photoUrl = getAvatarUrl(photo);

                    setUploadProgressVisibility(View.GONE);//设置进度条不可见
                    applyCroppedAvatar(resultIntent);//剪切头像，自动填充头像框位置
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                showToast(R.string.uploadfail);
                setUploadProgressVisibility(View.GONE);
            }
        });
    }

    private void setUploadProgressVisibility(final int visibility) {
        // The visibility change is posted to the UI thread, so it works whichever thread the
        // upload callback runs on.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                uploadProgress.setVisibility(visibility);
            }
        });
    }

    /**
     * 创建宝贝
     */
    public void createBaby() {
        // Birthday is re-read from the field. Nickname and phone use the values that the next-step
        // validation has just stored.
        birthday = birthdateEdit.getText().toString();
        member.user_id = userId;
        member.birthday = birthday;
        member.gender = gender;
        member.name = nickname;
        member.photo = photo;
        member.phone = phone;
        member.role_name = roleName;
        ActionCallbackListener<UserInfo> actionCallbackListener = new ActionCallbackListener<UserInfo>() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    UserInfo.DeviceList deviceList = new UserInfo.DeviceList();
                    deviceList.user_id = userInfo.user_id;
                    // The string product_version is converted to an int only to look up the device
                    // label. The original string is stored in the device list unchanged.
                    int code = Integer.valueOf(userInfo.device.product_version).intValue();
                    String deviceText = AppConfig.DeviceModel.labelOf(code);

                    deviceList.expired_date = userInfo.expired_date;
                    deviceList.product_version = userInfo.device.product_version;
                    deviceList.np_type = userInfo.device.np_type;
                    deviceList.device_status = userInfo.device.device_status;
                    deviceList.is_admin = userInfo.is_admin;

                    DatabaseOperator databaseOperator = DatabaseOperator.getInstance();
                    databaseOperator.addDeviceStatus(deviceList);//手机数据库中添加设备列表信息

                    Intent intent = new Intent(SetBabyDataActivity.this, HandleSuccessActivity.class);
                    intent.putExtra("deviceText", deviceText);// 设备
                    // The login-success broadcast goes out before the progress dialog is hidden
                    // and the success screen is opened.
                    SetBabyDataActivity.this.sendBroadcast(new Intent(TCPService.LOGIN_SUCCESS));
                    hideProgressDialog();
                    startActivity(intent);
                } else {
                    // A success callback without user info is shown the same way as a failure.
                    SetBabyDataActivity.this.showHandleResult(R.string.familyinfo_fail, RESULT_SHOW_TIME);
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                showHandleResult(R.string.familyinfo_fail, RESULT_SHOW_TIME);
            }
        };
        FamilyRequests.registerBaby(member, actionCallbackListener);
    }

    public void updateBaby() {
        // All inputs are re-read from the views, so the update sends exactly what is on screen.
        nickname = nicknameEdit.getText().toString();
        birthday = birthdateEdit.getText().toString();
        phone = phoneEdit.getEditableText().toString();

        member.name = nickname;
        member.birthday = birthday;
        member.phone = phone;
        member.gender = gender;
        member.role_name = roleName;
        member.photo = photo;
        member.user_id = userId;

        ActionCallbackListener<UserInfo.Member> actionCallbackListener = new ActionCallbackListener<UserInfo.Member>() {

            @Override
            public void onSuccess(UserInfo.Member member) {
                if (member != null) {
                    DatabaseOperator databaseOperator = DatabaseOperator.getInstance();
                    // The local member row is updated, and RESULT_OK set, only when that user id
                    // exists in the database. Any non-null reply still finishes the screen.
                    DbMember dbMember = databaseOperator.getMemberById(userId);
                    if (dbMember != null) {
                        setResult(RESULT_OK);
                        databaseOperator.updateMemberInfo(dbMember, phone, birthday);
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // Any failure shows the phone-failure message for RESULT_SHOW_TIME.
                performClear();

            }

            private void performClear() {
                showHandleResult(R.string.phone_fail, RESULT_SHOW_TIME);
            }
        };
        FamilyRequests.updateBabyProfile(member, actionCallbackListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headpic:// 头像图片
                showAvatarDialog();
                break;
            case R.id.uploadbtn:// 上传图片按钮
                showAvatarDialog();
                break;
            case R.id.relationshiplayout:// 选择关系布局
                openRolePicker();
                break;
            case R.id.et_role:
                openRolePicker();
                break;
            case R.id.layout_boy:// 男孩Icon
                gender = "1";
                boyIcon.setImageResource(R.drawable.choice_icon_yes);
                girlIcon.setImageResource(R.drawable.choice_icon_no);
                break;
            case R.id.layout_girl:// 女孩Icon
                gender = "0";
                boyIcon.setImageResource(R.drawable.choice_icon_no);
                girlIcon.setImageResource(R.drawable.choice_icon_yes);
                break;
            case R.id.birthlayout:// 出生日期布局
                showBirthdatePicker();
                break;
            case R.id.birthdate:// 出生日期
                showBirthdatePicker();
                break;
            case R.id.activity_base_title_left_iv:
                finish();
                break;

            case R.id.nextstep:
                // Checks run in order: nickname, birthday, role, then phone. The first empty or
                // invalid field shows its toast and stops the submission.
                nickname = nicknameEdit.getText().toString();
                if (Utils.isEmpty(nickname)) {
                    showToast(R.string.prompt);
                    return;
                }

                birthday = birthdateEdit.getText().toString();
                if (Utils.isEmpty(birthday)) {
                    showToast(R.string.birthnull);
                    return;
                }

                roleName = roleEdit.getText().toString();
                if (Utils.isEmpty(roleName)) {
                    showToast(R.string.role_empty);
                    return;
                }

                phone = phoneEdit.getEditableText().toString();
                // The phone is required only for model codes greater than T1's. There an empty
                // phone shows phone_empty and an invalid one shows phone_wrong.
                if (productVersion > AppConfig.DeviceModel.T1.getCode()) {
                    if (!Utils.isEmpty(phone) && !Utils.isPhoneNumber(phone)) {
                        showToast(R.string.phone_wrong);
                        return;
                    } else if (Utils.isEmpty(phone)) {
                        showToast(R.string.phone_empty);
                        return;
                    }
                }
                // A type of exactly "continue" registers a new baby. Any other type, or null,
                // updates the existing profile.
                if (AppConfig.bindTimoConfirm.getType() != null && AppConfig.bindTimoConfirm.getType().equals("continue")) {
                    //创建宝贝
                    createBaby();
                } else {
                    //更新宝贝信息
                    updateBaby();
                }
                break;
        }
    }

    private void showToast(int id) {
        Toast.makeText(SetBabyDataActivity.this, id, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Back finishes the screen and consumes the event, so the superclass never sees it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示生日选择时间控件
     */
    private void showBirthdatePicker() {
        // The picker is tied to birthdateEdit, and datePickerListener writes the confirmed date
        // into it.
        TimePickerHelper.show(this, birthdateEdit, false, datePickerListener);
    }

    /**
     * 将剪切后的图片展示在控件【headPic】上
     */
    void applyCroppedAvatar(Intent data) {
        if (data != null) {
            Uri uri = data.getParcelableExtra("data");
            // The image is decoded from the crop result's "data" Uri and replaces whatever headPic
            // showed before.
            avatarBitmap = ImageUtils.decodeBitmapFromUri(this, uri);
            headPic.setImageBitmap(avatarBitmap);
        }
    }

    /**
     * 弹出头像选择对话
     */
    private void showAvatarDialog() {
        DialogUtils.showPortraitPopup(SetBabyDataActivity.this, new DialogUtils.PortraitChoiceListener() {
            @Override
            public void onSecondChoice() {
                // Gallery and camera results come back through onActivityResult, as request codes
                // 0 and 1 there.
                CropImageHelper.choiceFromGallery(SetBabyDataActivity.this);
            }

            @Override
            public void onFirstChoice() {
                CropImageHelper.choiceFromCamera(SetBabyDataActivity.this);
            }
        });
    }

    /** Shows a handling result, short or long as showMillis asks. */
    void showHandleResult(int resId, int showMillis) {
        // The progress dialog is hidden first. The duration then maps to a toast length:
        // RESULT_SHOW_TIME of 2000 is not greater than 2000, so it gives LENGTH_SHORT, while 2001
        // would give LENGTH_LONG.
        hideProgressDialog();
        android.widget.Toast.makeText(this, resId,
                showMillis > 2000 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
    }
}
