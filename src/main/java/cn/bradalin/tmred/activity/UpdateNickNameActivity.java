/*
 * Lets the user edit one name and saves it by a route chosen by the "type" extra. Types 1 and 2
 * update a baby or member profile, 3 renames a family, 4 hands the name back to the calling screen
 * and 5 updates it through the chat request. loadIntentData reads the starting name and the fields
 * each type needs, and setupInput fills the edit box. The save button trims the text and
 * dispatches by type, or shows the empty hint when the text is blank.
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
import cn.bradalin.tmred.dataManager.ChatHttpManager;
import cn.bradalin.tmred.dataManager.FamilyRequests;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.TextViewWithClean;

public class UpdateNickNameActivity extends BaseActivity implements View.OnClickListener{

	private TextViewWithClean nickNameInput;

	EditText nameEdit;
	ImageView clearButton;
	Button saveButton;
	
	private String photoValue, roleName, birthday, gender, userId ;
	// 类型
	private int type = 1;
	String nickName;
	TextView emptyHint;
	private String familyId;
	/**
	 * Keeps the "nickname" extra so the back button can hand it back unchanged for type 2.
	 */
	String originalNickName = "";
	private String photo;
	int cursorIndex;
	String inputText;
	boolean isEditing;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatenickname);

		loadIntentData();
		bindViews();
		setupInput();
	}
	

	private Intent intent;
	private void loadIntentData() {
		intent = getIntent(); //获取用户的昵称
		if (intent != null) {
			nickName = intent.getStringExtra("nickname"); 
			// For types 3 and 5 nickName is then replaced by the "name" extra, while this copy
			// keeps the "nickname" value.
			originalNickName = nickName;
			photoValue = intent.getStringExtra("photovalue");
			roleName = intent.getStringExtra("role_name");
			type = intent.getIntExtra("type", 1);
			if (type == 1) {
				birthday =intent.getStringExtra("birthday");
				gender = intent.getStringExtra("gender");
				userId =  intent.getStringExtra("user_id");
			}else if(type == 2){
				
			}else if(type == 3 ||type == 5){
				familyId = intent.getStringExtra("family_id");
				nickName = intent.getStringExtra("name");
				photo = intent.getStringExtra("photo");
			}
		}
	}

	private void bindViews() {
		nickNameInput = findViewById(R.id.nickname);
		emptyHint = findViewById(R.id.tv_point);
		nameEdit = findViewById(R.id.tv_name);
		clearButton = findViewById(R.id.iv_name_clear);
		saveButton = findViewById(R.id.btn_save);
	}

	

	private void setupInput() {
		this.setTitleLeftIv(R.drawable.btn_left, this);
		this.setTitleTv("修改昵称");
		// A non-blank name is shown with the cursor after its last character and save enabled;
		// otherwise the clear button is hidden and save is disabled.
		if(!Utils.isBlank(nickName)){
			nameEdit.setText(nickName);
			clearButton.setVisibility(View.VISIBLE);
			nameEdit.setSelection(nickName.length());
			saveButton.setEnabled(true);
		}else{
			clearButton.setVisibility(View.INVISIBLE);
			saveButton.setEnabled(false);
		}
		// 输入框数据变化
		nameEdit.addTextChangedListener(new UpdateNickNameTextWatcher(this));
	
	}

	/**
	 * 点击其他区域关闭键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the initial press is checked, and the event is always passed on so normal touch
		// handling continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideKeyboardOnTouchOutside(getCurrentFocus(), ev, this);
		}

		return super.dispatchTouchEvent(ev);
	}


	/**
	 * 上传资料
	 */
	private void updateUserInfo(){
		//1.判断是否为空   

		UserInfo.Member member = new UserInfo.Member();
		// onClick has already set nickName from the trimmed edit text before this runs.
		if (Utils.isBlank(nickName)) {
			UiHelper.showToastRes(R.string.prompt);
		}else{
			member.name = nickName;
			member.photo = photoValue;
			member.role_name = roleName;
			// Only baby profiles (type 1) carry birthday, gender and user id; type 2 sends just
			// name, photo and role name.
			if(type==1 ){
				member.birthday = birthday;
				member.gender = gender;
				member.user_id = userId;
			}	
			UpdateNickNameSaveCallback callback = new UpdateNickNameSaveCallback(this);
			//2.上传信息
			if(type==1 ){
	 			FamilyRequests.updateBabyProfile(member, callback);
			}else if(type==2){
				FamilyRequests.updateMember(member, callback);
			}
				
		}
	}
	
	private void updateFamilyNickName(){
		if (Utils.isBlank(nickName)) {
			UiHelper.showToastRes(R.string.prompt);
		}else{
			UpdateNickNameChatGroupDetailCallback chatcallback = new UpdateNickNameChatGroupDetailCallback(this);
			FamilyRequests.updateFamilyProfile(this, familyId, nickName, photo, chatcallback);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_save:
			// The trimmed text becomes nickName before dispatch, so each save route sends what the
			// user typed, not the starting name.
			nickName = nameEdit.getEditableText().toString().trim();
			if (!Utils.isBlank(nickName.trim())) {
				//上传信息
				if(type==1 || type==2){
					updateUserInfo();
				}else if(type == 3){
					updateFamilyNickName();
				}else if(type==4){
					// Type 4 saves nothing itself: the name goes back to the caller with result
					// code 20 and the screen closes.
					Intent intent = new Intent(UpdateNickNameActivity.this,BabyDataActivity.class);
					intent.putExtra("name", nickName);
					setResult(20, intent);
					finish();
				}else if(type == 5){
					updateNickNameRemote();
				}
			}else{
				if (Utils.isBlank(nickName.trim())) {
					emptyHint.setVisibility(View.VISIBLE);
				}else{
					this.finish();
				}
			}
			break;
		case R.id.activity_base_title_left_iv:
			// For type 2, leaving returns the name the screen was opened with, under "nicknameset"
			// with result code 20.
			if(type==2){
				Intent intent = new Intent(UpdateNickNameActivity.this,ParentsInfoActivity.class);
				intent.putExtra("nicknameset", originalNickName);
				setResult(20,intent);
			}
			finish();
			break;
		case R.id.iv_name_clear:
			nickName = "";
			nameEdit.setText("");
			// Clearing shows the empty hint at once rather than waiting for a save attempt.
			emptyHint.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
	}

	private void updateNickNameRemote(){
		if (Utils.isBlank(nickName)) {
			UiHelper.showToastRes(R.string.prompt);
		}else{
			UpdateNickNameChatGroupCustomCallback chatcallback = new UpdateNickNameChatGroupCustomCallback(this);
			// Uses the family_id extra, which loadIntentData reads only for types 3 and 5.
			ChatHttpManager.updateChatMembers(null, nickName, familyId, 2, chatcallback);
		}	
	}
}
