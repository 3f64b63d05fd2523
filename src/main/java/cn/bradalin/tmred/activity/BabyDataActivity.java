/*
 * Shows and edits a child's profile, opened either from the family list (FromWhere 0, with a
 * serialized member) or from a watch's contact list (FromWhere 1, with a parcelable contact plus
 * the watch id in timoId). onCreate must run loadIntentData, initViews6 and setupViews in that
 * order: the first fills fields, the second binds views, the third copies fields into views.
 * Before opening BabySetPhoneActivity (request 200) or UpdateNickNameActivity (request 20), click
 * handlers refresh fields like name, phone and shortNum from the views. onActivityResult writes
 * the returned values back into fields and views and sets changed. Gender taps and the title's
 * right icon send the profile through saveMember, while contact edits go through submitContact.
 * Leaving by the back key or the left title icon syncs user and device info and returns RESULT_OK
 * only when changed is true.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.dataManager.FamilyRequests;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.ContactSyncUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ServerApi;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.widget.TimePickerHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BabyDataActivity extends BaseActivity implements View.OnClickListener {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One listener instance serves every avatar load, so its list of already-shown URLs persists
     * for the activity's lifetime.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoaderListener();

    String photo;           //影像地址
    String headPicPath; //头像的地址
    private String name;    //用户姓名
    private String roleName;
    private String birthday; //生日
    /**
     * setupViews treats "1" as boy and any other value, null included, as girl; saveMember sends
     * the value as it stands.
     */
    private String gender = "0"; //性别
    String userId;
    private String shortNum = "";
    /**
     * 0 means opened from the family list and 1 from the watch; it is read from the "FromWhere"
     * extra, which defaults to 0.
     */
    private int fromWhere;
    String phone;
    Bitmap headBitmap;
    /**
     * Set only from a request 203 result, parsed from its "OpValue" extra.
     */
    PhoneNumberM1ContactsActivity.ContactOpType contactOpType;

    Intent cropIntent;
    ProgressBar uploadProgress;
    /**
     * Set by the name (20) and phone (200) results, read on exit to decide whether to sync and
     * return RESULT_OK, and cleared by exitWithResult.
     */
    boolean changed = false;
    /**
     * Starts as an empty member but is replaced from intent extras or a watch-id lookup, and
     * either can leave it null.
     */
    private UserInfo.Member member = new UserInfo.Member();

    private final Calendar calendar = Calendar.getInstance();
    /**
     * Replaced by the "ContactBean" extra in watch mode or by a request 203 result; submitContact
     * sends whatever it holds.
     */
    ContactBean contact = new ContactBean();
    /**
     * Set only in watch mode; used for the member lookup, the product version and
     * ContactManager.updateContact.
     */
    String timoId;

    private ImageView headpic;

    private EditText nickname;

    private EditText birthdate;

    private EditText phoneText;

    private EditText shortNumText;

    private ImageView iv_boy;

    private ImageView iv_girl;

    private RelativeLayout rl_phone;

    private RelativeLayout rl_headpic;

    private RelativeLayout rl_birth;

    private LinearLayout ll_girl;

    private LinearLayout ll_boy;

    private LinearLayout ll_sex;

    private RelativeLayout rl_shortnum;

    private LinearLayout ll_addnum;

    private RelativeLayout rl_shortnum1;

    private RelativeLayout rl_shortnum2;

    private TextView et_shortnum1;

    private TextView et_shortnum2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.babydata);

        loadIntentData();
        initViews6();
        setupViews();

        ReportUtils.reportIn("family");
    }

    /**
     * Defaults to 1 when no member or watch lookup supplies it; setupViews compares it with the T1
     * device code.
     */
    private int productVersion = 1;

    /**
     * In family mode, every profile field comes from the member extra. In watch mode, the contact
     * supplies photo, name, gender, user id and phone, while birthday and short number come from
     * the member found by timoId.
     */
    private void loadIntentData() {
        Date date = new Date();
        calendar.setTime(date);

        Intent intent = this.getIntent();
        if (intent != null) {
            fromWhere = intent.getIntExtra("FromWhere", 0); //0是从家人过来的1是从手表放过来的
            if (fromWhere == 0) {
                member = (UserInfo.Member)intent.getSerializableExtra("member");
                if (member != null) {
                    photo = member.photo;
                    // headPicPath stays null without a photo, and setupViews then skips loading an
                    // avatar.
                    if (photo != null) {
                        headPicPath = MemberDeviceUtils.getAvatarUrl(photo);
                    }
                    name = member.name;
                    birthday = member.birthday;
                    gender = member.gender;
                    userId = member.user_id;
                    productVersion = member.product_version;
                    phone = member.phone;
                    shortNum = member.getShortNum();
                }
            } else if (fromWhere == 1) {
                contact = intent.getParcelableExtra("ContactBean");
                timoId = intent.getStringExtra("timoId");
                member = MemberDeviceUtils.findMemberByUserId(timoId);

                if (contact != null) {
                    photo = contact.photo;
                    if (photo != null) {
                        headPicPath = MemberDeviceUtils.getAvatarUrl(photo);
                    } else if (!Utils.isBlank(contact.portrait_url)) {
                        headPicPath = contact.portrait_url;
                    }
                    // A blank contact name falls back to role_name, so for name "" and role_name
                    // "Dad" the field becomes "Dad".
                    name = !Utils.isBlank(contact.name)? contact.name : contact.role_name;
                    // The gender and user id numbers are turned into strings by concatenation, so
                    // the "1".equals(gender) checks work the same in both modes.
                    gender = "" + contact.gender;
                    userId = contact.user_id + "";
                    phone = contact.phone;
                }

                if (member != null) {
                    birthday = member.birthday;
                    shortNum = member.getShortNum();
                }

                // Looked up by watch id even when the contact or member extra is missing.
                productVersion = MemberDeviceUtils.getMemberProductVersion(timoId);
            }
        }
    }

    /**
     * Only headpic gets its click listener here; every other view is just bound to a field.
     */
    public void initViews6() {
        uploadProgress = findViewById(R.id.upload_progressbar);
        headpic = findViewById(R.id.headpic);
        headpic.setOnClickListener(this);

        nickname = findViewById(R.id.nickname);
        birthdate = findViewById(R.id.birthdate);
        phoneText = findViewById(R.id.tv_phone);
        iv_boy = findViewById(R.id.iv_boy);
        iv_girl = findViewById(R.id.iv_girl);
        rl_phone = findViewById(R.id.layout_phone);
        rl_headpic = findViewById(R.id.headpiclayout);
        rl_birth = findViewById(R.id.birthlayout);
        ll_girl = findViewById(R.id.layout_girl);
        ll_boy = findViewById(R.id.layout_boy);
        ll_sex = findViewById(R.id.ll_sex);
        rl_shortnum = findViewById(R.id.layout_shortnum);
        shortNumText = findViewById(R.id.tv_shortnum);

        ll_addnum = findViewById(R.id.ll_addnum);
        rl_shortnum1 = findViewById(R.id.rl_shortnum1);
        rl_shortnum2 = findViewById(R.id.rl_shortnum2);
        et_shortnum1 = findViewById(R.id.et_shortnum1);
        et_shortnum2 = findViewById(R.id.et_shortnum2);
    }

    private void setupViews() {
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("宝贝的资料");

        // The extra short-number rows start hidden, and only the watch-mode branch below can show
        // them.
        ll_addnum.setVisibility(View.GONE);
        rl_shortnum1.setVisibility(View.GONE);
        rl_shortnum2.setVisibility(View.GONE);

        if (!Utils.isBlank(headPicPath)) {
            imageLoader.displayImage(headPicPath, headpic, imageLoadingListener);
        }

        if (name != null) {
            nickname.setText(name);
        }

        if ("1".equals(gender)) {
            iv_boy.setImageResource(R.drawable.choice_icon_yes);
        } else {
            iv_girl.setImageResource(R.drawable.choice_icon_yes);
        }

        if (!Utils.isBlank(birthday)) {
            birthdate.setText(birthday);
        }

        // On a T1 device the phone and short-number rows are hidden; any other product version
        // shows them.
        if (productVersion != AppConfig.DeviceModel.T1.getCode()) {
            rl_phone.setVisibility(View.VISIBLE);
            rl_shortnum.setVisibility(View.VISIBLE);
        } else {
            rl_phone.setVisibility(View.GONE);
            rl_shortnum.setVisibility(View.GONE);
        }

        if (!Utils.isBlank(phone)) {
            phoneText.setText(phone);
        }

        if (!Utils.isBlank(shortNum)) {
            shortNumText.setText(shortNum);
        }

        // Watch mode hides the avatar, birthday, sex and short-number rows, then also hides the
        // unselected gender option and the selected one's check icon inside the hidden sex row.
        if (fromWhere == 1) {
            rl_headpic.setVisibility(View.GONE);
            rl_birth.setVisibility(View.GONE);
            ll_sex.setVisibility(View.GONE);
            rl_shortnum.setVisibility(View.GONE);
            if ("1".equals(gender)) {
                ll_girl.setVisibility(View.GONE);
                iv_boy.setVisibility(View.GONE);
            } else {
                ll_boy.setVisibility(View.GONE);
                iv_girl.setVisibility(View.GONE);
            }

            // The contact's ext list must be present and non-empty before its first entry is read.
            if (contact != null && contact.ext != null && contact.ext.size() > 0) {
                List<String> shortnums = contact.ext;
                // An entry is shown only when AppStringUtils.isEmpty returns false for it; the
                // second entry is checked on its own, so it can appear while the first stays
                // hidden.
                if (!AppStringUtils.isEmpty(shortnums.get(0))) {
                    ll_addnum.setVisibility(View.VISIBLE);
                    rl_shortnum1.setVisibility(View.VISIBLE);
                    et_shortnum1.setText(shortnums.get(0));
                }
                if (shortnums.size() > 1) {
                    if (!AppStringUtils.isEmpty(shortnums.get(1))) {
                        rl_shortnum2.setVisibility(View.VISIBLE);
                        et_shortnum2.setText(shortnums.get(1));
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result except RESULT_CANCELED is handled, and super is still called for all of
        // them.
        if (resultCode != RESULT_CANCELED) {
            // 处理结果
            switch (requestCode) {
                case 0: //相册选图
                    if (data != null) {
                        CropImageHelper.startCrop(BabyDataActivity.this, data.getData());
                    }
                    break;
                case 1: //拍照
                    // The camera result is read from faceImage.jpg at the external storage root,
                    // and cropping starts on that file.
                    if (CropImageHelper.hasSdcard()) {
                        CropImageHelper.startCrop(BabyDataActivity.this,
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory()
                                        + "/faceImage.jpg")));
                        break;
                    } else {
                        UiHelper.showToast("未找到存储卡，无法存储照片！");
                    }
                    break;
                case 2: //裁剪结果
                    if (data != null) {
                        // The crop result is kept in cropIntent, and the path of its "data" Uri is
                        // handed to uploadPhoto while the progress bar shows.
                        cropIntent = data;
                        uploadProgress.setVisibility(View.VISIBLE);
                        Bundle extras = data.getExtras();
                        uploadPhoto(((Uri)extras.getParcelable("data")).getPath());
                    }
                    break;
                case 20: //修改姓名
                    if (data != null) {
                        changed = true;
                        if (fromWhere == 1) { //是手表过来的
                            contact.name = data.getStringExtra("name");
                            nickname.setText(contact.name);
                            // In watch mode the new name goes straight to the server via
                            // submitContact.
                            submitContact();
                        } else { //是家庭过来
                            String temp_nickname = data.getStringExtra("nicknameset");
                            if (!Utils.isBlank(temp_nickname)) {
                                nickname.setText(temp_nickname);
                                try {
                                    // In family mode a non-blank name is only written to the local
                                    // contact, together with the current headBitmap.
                                    ContactSyncUtils.saveContact(phone, temp_nickname, headBitmap, userId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                case 200://修改手表号码回传数据
                    if (data != null) {
                        changed = true;
                        // Both values are replaced from the result even when absent. The phone
                        // view updates only for a non-blank phone, but the short-number view
                        // always updates.
                        phone = data.getStringExtra("phone");
                        shortNum = data.getStringExtra("shortnum");

                        if (!Utils.isBlank(phone)) {
                            phoneText.setText(phone);
                            try {
                                ContactSyncUtils.saveContact(phone, name, headBitmap, userId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        shortNumText.setText(shortNum);
                    }
                    break;
                case 203://修改手表号码
                    // Replaces the contact and its operation type from the result, shows the new
                    // phone and resends the contact.
                    contact = data.getParcelableExtra("ContactBean");
                    int opValue = data.getIntExtra("OpValue", 0);
                    contactOpType = PhoneNumberM1ContactsActivity.ContactOpType.fromValue(opValue);

                    phoneText.setText(contact.phone);
                    submitContact();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void submitContact() {
        // The callback is built with this activity so the result can reach it.
        BabyDataDeleteCallback babyDataDeleteCallback = new BabyDataDeleteCallback(this);
        ContactManager.updateContact(this, timoId, contact, babyDataDeleteCallback);
    }

    //上传头像
    public void uploadPhoto(String filePath) {
        // The upload is started through FamilyRequests with a callback bound to this activity.
        BabyDataLoadCallback babyDataLoadCallback = new BabyDataLoadCallback(this);
        FamilyRequests.uploadIcon(babyDataLoadCallback);
    }

    void showUploadProgress(int progress) {
        // Posts to the UI thread so progress can be reported from a callback running on another
        // thread.
        runOnUiThread(new BabyDataUpdateRunnable(this, progress));
    }

    /**
     * Builds a fresh member from the current views and fields rather than reusing the member
     * field. A blank name is sent as "".
     */
    public void saveMember() {
        name = nickname.getText().toString();
        if (Utils.isBlank(name)) {
            name = "";
        }

        birthday = birthdate.getText().toString();
        UserInfo.Member member = new UserInfo.Member();
        member.user_id = userId;
        member.birthday = birthday;
        member.gender = gender;
        member.name = name;
        member.phone = phone;
        // The short number is added even when it is empty.
        member.phone_ext.add(shortNum);

        JSONObject json = new JSONObject();
        try {
            // Only the 100x100 and 200x200 keys of the photo JSON are kept. For example,
            // {"100x100":"a","200x200":"b","400x400":"c"} becomes {"100x100":"a","200x200":"b"}.
            // If parsing fails, the exception is ignored and the photo is sent as {}.
            JSONObject jsonTemp = new JSONObject(photo);
            if (jsonTemp.has("100x100")) {
                json.put("100x100", jsonTemp.get("100x100"));
            }
            if (jsonTemp.has("200x200")) {
                json.put("200x200", jsonTemp.get("200x200"));
            }

        } catch (Exception e) {

        }
        if (json != null) {
            member.photo = json.toString();
        } else {
            member.photo = photo;
        }

        // The callback receives the member that was just built.
        BabyMemberUpdateCallback BabyMemberUpdateCallback = new BabyMemberUpdateCallback(this, member);
        FamilyRequests.updateBabyProfile(member, BabyMemberUpdateCallback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN triggers keyboard hiding; the event still goes on to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //希望所有的EditText在点击他们之外的范围都是隐藏当前键盘。
            Utils.hideKeyboardOnTouchOutside(getCurrentFocus(), event, this);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.headpic: {
                showPhotoDialog();
                break;
            }

            case R.id.tv_phone://修改电话号码
            case R.id.layout_phone:
                Intent intentphone = new Intent();
                // Fields are refreshed from the views so the editor opens with what is on screen.
                name = nickname.getText().toString();

                phone = phoneText.getText().toString();
                shortNum = shortNumText.getText().toString();

                intentphone.putExtra("photovalue", photo);
                intentphone.putExtra("nickname", name);
                intentphone.putExtra("birthday", birthday);
                intentphone.putExtra("gender", gender);
                intentphone.putExtra("user_id", userId);
                intentphone.putExtra("phone", phone);
                intentphone.putExtra("shortnum", shortNum);
                intentphone.setClass(BabyDataActivity.this, BabySetPhoneActivity.class);
                // The result comes back as request 200 in onActivityResult.
                startActivityForResult(intentphone, 200);
                break;

            case R.id.nickname: //修改姓名
                name = nickname.getText().toString();
                phone = phoneText.getText().toString();

                Intent intentnickname = new Intent();
                intentnickname.putExtra("photovalue", photo);
                intentnickname.putExtra("role_name", roleName);
                intentnickname.putExtra("nickname", name);
                intentnickname.putExtra("birthday", birthday);
                intentnickname.putExtra("gender", gender);
                intentnickname.putExtra("user_id", userId);
                // The nickname editor gets type 4 in watch mode and 1 in family mode.
                if (fromWhere == 1) {
                    intentnickname.putExtra("type", 4);
                } else {
                    intentnickname.putExtra("type", 1);
                }
                intentnickname.putExtra("phone", phone);
                intentnickname.setClass(BabyDataActivity.this, UpdateNickNameActivity.class);
                startActivityForResult(intentnickname, 20);
                break;
            case R.id.layout_boy:
                // Choosing a gender updates both check icons and saves the profile immediately.
                gender = "1";
                iv_boy.setImageResource(R.drawable.choice_icon_yes);
                iv_girl.setImageResource(R.drawable.choice_icon_no);
                saveMember();
                break;
            case R.id.layout_girl:
                gender = "0";
                iv_boy.setImageResource(R.drawable.choice_icon_no);
                iv_girl.setImageResource(R.drawable.choice_icon_yes);
                saveMember();
                break;

            case R.id.birthlayout:
            case R.id.birthdate:

                showBirthPicker();
                break;
            case R.id.layout_shortnum:
            case R.id.tv_shortnum:
                // When the device version is 2 or lower, a description dialog is shown; otherwise
                // the short-number editor opens.
                if (canEditShortNum()) {
                    showShortNumDesc();
                } else {
                    openShortNumEditor();
                }
                break;
            case R.id.activity_base_title_left_iv:
                // Syncs and sets the result only when something changed, then always finishes.
                if (changed) {
                    exitWithResult();
                }
                finish();
                break;
            case R.id.activity_base_title_right_iv:
                saveMember();
                break;
        }
    }

    /**
     * Clears the flag, starts user and device sync, and sets RESULT_OK; the caller finishes the
     * activity.
     */
    private void exitWithResult() {
        changed = false;
        ServerApi.syncUserInfo(this);
        ServerApi.syncDeviceInfo(this);
        setResult(RESULT_OK);
    }

    /**
     * Built once when the activity is constructed, with a reference to it; showBirthPicker passes
     * it along with the birthdate view.
     */
    private TimePickerHelper.DatePickerListener dateSetListener = new BabyDataInputListener(this);

    private void showBirthPicker() {
        TimePickerHelper.showDatePicker(this, birthdate, false, dateSetListener);
    }

    //设置头像
    @SuppressLint("NewApi")
    void setHeadFromIntent(Intent data) {
        if (data != null) {
            Uri outputUri = data.getParcelableExtra("data");
            headBitmap = ImageUtils.decodeBitmapFromUri(this, outputUri);
            headpic.setImageBitmap(headBitmap);
        }
    }

    //头像选择
    private void showPhotoDialog() {
        DialogUtils.showPortraitPopup(BabyDataActivity.this, new BabyDataPhotoListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled like the left title icon and returns true, so the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (changed) {
                exitWithResult();
            }
            finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with reportIn("family") in onCreate.
        ReportUtils.reportOut("family");
    }

    /**
     * Each loaded bitmap becomes headBitmap and the view is tagged with its URL. The 500 ms
     * fade-in plays only the first time a given URL loads through this listener.
     */
    private class ImageLoaderListener extends SimpleImageLoadingListener {
        /**
         * A synchronized list that gains one entry per distinct URL loaded.
         */
        final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            if (loadedBitmap != null) {
                headBitmap = loadedBitmap;

                view.setTag(imageUri);       // last loaded image url
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

    /**
     * Opens the same editor as the phone row, but action_type 2 makes BabySetPhoneActivity show
     * the short-number field; the result also returns as request 200.
     */
    public void openShortNumEditor() {
        Intent intentphone = new Intent();
        name = nickname.getText().toString();

        phone = phoneText.getText().toString();
        shortNum = shortNumText.getText().toString();

        intentphone.putExtra("photovalue", photo);
        intentphone.putExtra("nickname", name);
        intentphone.putExtra("birthday", birthday);
        intentphone.putExtra("gender", gender);
        intentphone.putExtra("user_id", userId);
        intentphone.putExtra("phone", phone);
        intentphone.putExtra("shortnum", shortNum);
        intentphone.putExtra("action_type", 2);
        intentphone.setClass(BabyDataActivity.this, BabySetPhoneActivity.class);
        startActivityForResult(intentphone, 200);
    }

    private boolean canEditShortNum() {
        // True when the configured device version is 2 or lower.
        return AppConfig.getDeviceVersion() <= 2;
    }

    private void showShortNumDesc() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced with the custom layout, and
        // the OK button's listener receives the dialog.
        dialog.show();

        Window window = dialog.getWindow();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_shortnum_desc, null);
        window.setContentView(dialogView);
        TextView okButton = dialogView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new BabyDataConfirmListener(this, dialog));
    }

}
