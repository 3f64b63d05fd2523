/*
 * Lets a user set a nickname and head picture after first sign-in. onCreate reads the incoming
 * extras, binds the views, and shows the current picture and nickname. Tapping the picture or the
 * upload button opens a camera-or-album dialog, and those results come back to onActivityResult: a
 * camera or album result (request 1 or 0) starts a crop, while a crop result (request 2) is stored
 * in pendingData, shows the progress bar and starts FamilyRequests.uploadIcon through
 * fetchUserInfo. The next button copies the nickname and role text into fields and, if the
 * nickname isn't blank, sends them with photoJson through FamilyRequests.updateMember.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.RoleBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.dataManager.FamilyRequests;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstLoginEditDataActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG=FirstLoginEditDataActivity.class.getSimpleName();
    private ImageView headImageView;
    private EditText nicknameEdit;
    private TextView relationshipText;
    /**
     * Nickname, first taken from the "uniqname" extra and then overwritten with the edit text when
     * the next button is tapped.
     */
    String uniqName;
    /**
     * Role, set from the RoleChoiceActivity result and again from relationshipText on next; it is
     * also sent back to RoleChoiceActivity as "role_name".
     */
    String roleName;
    private String headIconUrl;
    private String midAvatarUrl;
    String photoUrlUnused;
    /**
     * JSON object string that maps "200x200" to headIconUrl and "100x100" to midAvatarUrl; it
     * stays null when mid_avatar is blank, and saveUserInfo sends it as Member.photo in either
     * case.
     */
    String photoJson;
    int jumpType;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Crop result stored at request code 2 just before fetchUserInfo starts the upload.
     */
    Intent pendingData;
    Handler handler = null;
    ProgressBar uploadProgressBar;
    boolean uploading=false;
    /**
     * Request code for RoleChoiceActivity; onActivityResult matches it with the literal case 200,
     * so the two values must stay equal.
     */
    private final int requestCode = 200;
    PreferenceStore appSettings = PreferenceStore.getInstance();
    Runnable pendingRunnable = new FirstLoginUploadResultRunnable(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstloginedit);
        // readIntentData must run before initTitleAndHead, which displays headIconUrl and
        // uniqName, and initViews22 must bind the views before that display happens.
        readIntentData();
        initViews22();
        initTitleAndHead();
    }

    private void readIntentData() {
        Intent intent = super.getIntent();
        if (intent != null) {
            uniqName = intent.getStringExtra("uniqname");
            headIconUrl = intent.getStringExtra("headicon");
            midAvatarUrl = intent.getStringExtra("mid_avatar");
            jumpType = intent.getIntExtra("JumpType", 0);
            // Both sizes are recorded only when a mid-size avatar exists; otherwise photoJson
            // keeps its earlier value, which is null on first creation.
            if (!Utils.isBlank(midAvatarUrl)) {
                JSONObject toPhoto = new JSONObject();
                try {
                    // JSONObject.put with a null value removes the key, so a missing "headicon"
                    // extra leaves only the "100x100" entry in the string.
                    toPhoto.put("200x200", headIconUrl);
                    toPhoto.put("100x100", midAvatarUrl);
                    photoJson = toPhoto.toString();
                    LogUtils.d(TAG,"oncreate photovalue===="+photoJson);
                    
                } catch (JSONException e) {
                    // A JSONException is wrapped in an unchecked exception and rethrown, so
                    // onCreate fails rather than continuing with a partly built photoJson.
                    throw new RuntimeException(e);
                }
            }
        }
        // Created on the main thread during onCreate, so it posts to the UI thread; it is created
        // even when the intent is null.
        handler = new Handler();
    }

    public void initViews22() {
        uploadProgressBar = findViewById(R.id.upload_progressbar);
        headImageView = findViewById(R.id.headpic);
        nicknameEdit = findViewById(R.id.nickname);
        nicknameEdit.setFocusableInTouchMode(true);
        relationshipText = findViewById(R.id.relname);
        // TYPE_NULL keeps the soft keyboard from opening on the role field; its text is set from
        // the RoleChoiceActivity result instead.
        relationshipText.setInputType(InputType.TYPE_NULL);
        // The role row and the phone row both start hidden on this screen.
        findViewById(R.id.relationshiplayout).setVisibility(View.GONE);
        findViewById(R.id.rl_phone).setVisibility(View.GONE);
    }

    private void initTitleAndHead() {
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("个人资料");
        // The picture is loaded only when the URL is non-null and non-empty; otherwise the
        // layout's default image stays.
        if (headIconUrl != null && headIconUrl != "" && !headIconUrl.equals("")) {
            imageLoader.displayImage(headIconUrl, headImageView);
        }
        if (uniqName != null) {
            nicknameEdit.setText(uniqName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headpic:
            case R.id.uploadbtn:
                showPhotoPicker();
                break;
            case R.id.activity_base_title_left_iv:
                exit(FirstLoginEditDataActivity.this);
                break;
            case R.id.relationshiplayout:
            case R.id.relname: {
                Intent intent=new Intent();
                intent.putExtra("role_name",roleName);
                intent.setClass(this,RoleChoiceActivity.class);
                startActivityForResult(intent, requestCode);
            }
                break;
            case R.id.btn_next:
                // Both values are read at tap time; only a blank nickname blocks the save, and an
                // empty role is sent as it is.
                uniqName = nicknameEdit.getText().toString();
                roleName = relationshipText.getText().toString();
                if (Utils.isBlank(uniqName)) {
                    UiHelper.showToastRes(R.string.prompt);
                } else {
                    saveUserInfo();
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Hides the keyboard on ACTION_DOWN and then still dispatches the event normally, so
            // the touched view receives it.
            Utils.hideKeyboardOnTouchOutside(getCurrentFocus(), event, FirstLoginEditDataActivity.this);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Starts FamilyRequests.uploadIcon, regardless of this method's name; FirstLoginDataCallback
     * gets the reply together with a reference to this activity.
     */
    public void fetchUserInfo() {
        FamilyRequests.uploadIcon(new FirstLoginDataCallback(this));
    }

    /**
     * Safe to call from any thread: the value is wrapped in a FirstLoginVisibilityRunnable and
     * posted with runOnUiThread, which runs it at once when already on the UI thread.
     */
    void updateProgress(int progressed) {
        FirstLoginVisibilityRunnable fprogressRunnable = new FirstLoginVisibilityRunnable(this,progressed);
        runOnUiThread(fprogressRunnable);
    }

    public void saveUserInfo() {
        // Sends the values captured by the next button; FirstLoginNextStepCallback handles the
        // server reply.
        final UserInfo.Member member = new UserInfo.Member();
        member.name = uniqName;
        member.photo = photoJson;
        member.role_name=roleName;
        FamilyRequests.updateMember(member, new FirstLoginNextStepCallback(this));
    }

    public void fetchRoles() {
        // Requests user info with FirstLoginRouteCallback, regardless of this method's name.
        FamilyRequests.fetchUserInfo(new FirstLoginRouteCallback(this));
    }

    /**
     * Expects the cropped image as a Uri parcelable under "data"; a null intent leaves the picture
     * unchanged.
     */
    void setHeadFromIntent(Intent data) {
        if (data == null)
            return;
        Uri croppedImageUri = data.getParcelableExtra("data");
        Bitmap bm = ImageUtils.decodeBitmapFromUri(this, croppedImageUri);
        headImageView.setImageBitmap(bm);
    }

    private void showPhotoPicker() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown first, then its window is stretched to full width, centred, and
        // given the portrait picker layout, whose two rows get listeners that hold both this
        // activity and the dialog.
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.pop_set_portrait);
        window.setGravity(Gravity.CENTER);
        RelativeLayout relativeCamera = window.findViewById(R.id.layout1);
        RelativeLayout relativeGalley = window.findViewById(R.id.layout2);
        relativeCamera.setOnClickListener(new FirstLoginCameraPermissionClickListener(this, dialog));

        relativeGalley.setOnClickListener(new AlbumClickListener(this, dialog));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, crop or role choice does nothing.
        if(resultCode!= RESULT_CANCELED){
        switch (requestCode) {
            // Crops the camera photo read from faceImage.jpg in the external storage root when
            // storage is ready; otherwise only a toast is shown.
            case 1:// 照相
                if (CropImageHelper.isSdCardReady()) {
                    File temp = new File(Environment.getExternalStorageDirectory() + "/faceImage.jpg");
                    CropImageHelper.startCrop(FirstLoginEditDataActivity.this, Uri.fromFile(temp));
                } else {
                    UiHelper.showToast("未找到存储卡，无法存储照片！");
                }
                break;
            // Crops the album image by its content Uri; a null intent does nothing.
            case 0:// 读取相册缩放图片
                if (data != null) {
                    CropImageHelper.startCrop(FirstLoginEditDataActivity.this, data.getData());
                }
                break;
            case 2:// 裁剪结果
                if (data != null) {
                    // Keeps the crop result, shows the progress bar and starts the upload; the
                    // head picture itself is not changed here.
                    pendingData = data;
                    uploadProgressBar.setVisibility(View.VISIBLE);
                    fetchUserInfo();
                }
                break;
            // A null intent or a missing RoleBean extra leaves both the role text and roleName
            // unchanged.
            case 200:
                if (data != null) {
                    RoleBean roleBean = data.getParcelableExtra("RoleBean");
                    if (roleBean != null) {
                        relationshipText.setText(roleBean.role_name);
                        roleName = roleBean.role_name;
                    }
                }
                break;
        }
        }
        // super runs for every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBack = true;
            // Back goes through exit, the same as the title back icon, and the key event is
            // consumed.
            exit(FirstLoginEditDataActivity.this);
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }
}
