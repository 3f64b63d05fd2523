/*
 * Edits either a child's watch phone number or its short number, chosen by the action_type extra
 * (1, the default, for phone and 2 for short number). The other profile fields arrive as intent
 * extras and pass through unchanged. setupViews shows only the chosen input and attaches a text
 * watcher tied to the save button and error view. Saving validates the shown field, then sends a
 * complete member profile through FamilyRequests.updateBabyProfile with
 * BabySetPhoneResultListener. The right title icon deletes the short number by sending an empty
 * one.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.FamilyRequests;
import cn.bradalin.tmred.utils.PhoneUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.TextViewWithClean;

public class BabySetPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextViewWithClean phoneText, shortNumText;
    private TextView tv_error;
    String phone;
    String shortNum;
    private Button btn_save;

    private String nickname, birthday, gender, userId, photovalue;

    private ImageView iv_phone;
    int actionType;

    private Intent intent;

    /**
     * The values match the action_type extra sent by BabyDataActivity.
     */
    public enum EditMode {
        phone(1),
        shortnum(2);

        private int value;

        private EditMode(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.babysetphone);

        readIntent();
        bindViews();
        setupViews();
    }

    private void readIntent() {
        intent = getIntent();
        if (intent != null) {
            nickname = intent.getStringExtra("nickname");
            photovalue = intent.getStringExtra("photovalue");
            birthday = intent.getStringExtra("birthday");
            gender = intent.getStringExtra("gender");
            userId = intent.getStringExtra("user_id");
            phone = intent.getStringExtra("phone");
            shortNum = intent.getStringExtra("shortnum");
        }

        // An absent "action_type" falls back to phone mode (1).
        actionType = intent.getIntExtra("action_type", EditMode.phone.getValue());
    }

    private void bindViews() {
        iv_phone = this.findViewById(R.id.iv_phone);
        phoneText = this.findViewById(R.id.tv_phone);
        shortNumText = this.findViewById(R.id.tv_shortnum);
        tv_error = this.findViewById(R.id.tv_error);
        btn_save = this.findViewById(R.id.btn_save);
    }

    private void setupViews() {
        setTitleLeftIv(R.drawable.btn_left, this);

        // Any other action type leaves both inputs in their layout state with no watcher attached.
        if (actionType == EditMode.phone.getValue()) {
            iv_phone.setImageResource(R.drawable.initial_telbaby);
            phoneText.setVisibility(View.VISIBLE);
            shortNumText.setVisibility(View.GONE);
            setTitleTv("修改手表手机号");
            if (!Utils.isBlank(phone)) {
                phoneText.setInputText(phone);
            }
            phoneText.addTextWatcher(UiHelper.createButtonWatcherWithLimit(phoneText.getEditText(), new EditText[]{phoneText.getEditText()}, new TextView[]{btn_save}, tv_error, 11, 0));

        } else if (actionType == EditMode.shortnum.getValue()) {
            setTitleTv("编辑手表短号码");
            iv_phone.setImageResource(R.drawable.initial_shortnumsign);
            phoneText.setVisibility(View.GONE);
            shortNumText.setVisibility(View.VISIBLE);

            if (!Utils.isBlank(shortNum)) {
                // The delete icon in the title appears only when a short number already exists.
                setTitleRightIv(R.drawable.btn_delete, this);
                shortNumText.setInputText(shortNum);
            }
            shortNumText.addTextWatcher(UiHelper.createButtonWatcherWithLimit(shortNumText.getEditText(), new EditText[]{shortNumText.getEditText()}, new TextView[]{btn_save}, tv_error, 20, 1));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard on ACTION_DOWN before normal dispatch, so taps outside the field
        // still reach their targets.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            //希望所有的EditText在点击他们之外的范围都是隐藏当前键盘。
            Utils.hideKeyboardOnTouchOutside(getCurrentFocus(), ev, this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                saveChanges(0);
                break;
            case R.id.activity_base_title_left_iv:
                finish();
                break;
            case R.id.activity_base_title_right_iv:
                saveChanges(1);
                break;
        }
    }

    /**
     * Only the field of the current mode is checked. A delete in short-number mode must first pass
     * the short-code check on the shown text, and only then is the short number cleared.
     */
    public void saveChanges(int type) { // 0 保存 1 删除
        if (actionType == EditMode.phone.getValue()) {
            phone = phoneText.getEditText().getEditableText().toString();
            if (!Utils.isValidInput(phone)) {
                tv_error.setText("请输入正确的手机号");
                return;
            }
        } else if (actionType == EditMode.shortnum.getValue()) {
            shortNum = shortNumText.getEditText().getEditableText().toString();
            if (!PhoneUtils.isShortCode(shortNum)) {
                tv_error.setText("请输入2~6位数字的短号码");
                return;
            }
        }

        if (type == 1) {
            // For example, deleting "123" in short-number mode passes validation, sets shortNum to
            // "" and sends an empty phone_ext.
            shortNum = "";
        }

        // Name, birthday, gender, photo and user id are the intent values as received; only the
        // phone or short number reflects this screen.
        UserInfo.Member member = new UserInfo.Member();
        member.user_id = userId;
        member.birthday = birthday;
        member.gender = gender;
        member.name = nickname;
        member.photo = photovalue;
        member.phone = phone;
        // A blank short number leaves phone_ext empty in the sent profile.
        if (!Utils.isBlank(shortNum)) {
            member.phone_ext.add(shortNum);
        }

        BabySetPhoneResultListener BabySetPhoneResultListener = new BabySetPhoneResultListener(this);
        FamilyRequests.updateBabyProfile(member, BabySetPhoneResultListener);
    }

}
