/*
 * Shows another family member's profile, passed in as the 'member' extra, and lets a viewer whose
 * own resolved flag is "1" grant or revoke that member's management permission or remove them.
 * Each toggle of the check box saves at once: the edited fields are written back onto member and
 * the whole object is sent through FamilyRequests.updateMember. Removal goes through a
 * confirmation dialog and FamilyRequests.removeMember. Entry and exit are reported under 'family'
 * in onCreate and onDestroy.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.FamilyRequests;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class OtherFamilyMemberActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 头像
	 */
	private ImageView headImage;
	/**
	 * 与宝宝关系
	 */
	private TextView relationText;
	/**
	 * 昵称
	 */
	private TextView nicknameText;
	/**
	 * 管理宝宝权限
	 */
	private TextView manageText;
	/**
	 * 显示管理宝宝权限模块
	 */
	private LinearLayout permissionLayout;
	/**
	 * 选中框
	 */
	private ImageView selectIcon;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private UserInfo.Member member;

	/**
	 * Mirrors the check box; it starts false and initViews sets it true when the member's resolved
	 * flag is "1".
	 */
	private boolean selected = false;
	/**
	 * 成员权限
	 */
	String permission = "2";
	/**
	 * 家长信息ID
	 */
	String memberId;
	/**
	 * 姓名
	 */
	private String name;
	/**
	 * 头像URL
	 */
	private String photo;
	/**
	 * 角色名称
	 */
	private String roleName;
	/**
	 * 头像显示的URL
	 */
	private String avatarUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.othermember);
		initMember();
		findViews();
		initViews();
		ReportUtils.reportIn("family");
	}

	/**
	 * 初始化成员对象和相关信息
	 */
	private void initMember(){
		member = new UserInfo.Member();
		Intent intent=super.getIntent();
		if(intent!=null){
			// getSerializableExtra can give null, and then member becomes null and the fields
			// below keep their defaults.
			member = (UserInfo.Member) intent.getSerializableExtra("member");
			if( member != null ){
				name = member.name;
				photo = member.photo;
				// Keeps the raw photo value for saving back, plus a display URL derived from it
				// for the image loader.
				avatarUrl = MemberDeviceUtils.getAvatarUrl(photo);
				memberId = member.user_id;
				roleName = member.role_name;
				permission = member.permission;
			}
		}
	}
	
	public void findViews() {
		headImage = findViewById(R.id.headpic);
		nicknameText = findViewById(R.id.nicknametext);
		relationText = findViewById(R.id.relname);
		manageText = findViewById(R.id.tv_manage);
		selectIcon = findViewById(R.id.iv_choose);
		permissionLayout = findViewById(R.id.ll_permission);
	}
	
	private void initViews(){
		setTitleTv("家长资料");
		setTitleLeftIv(R.drawable.btn_left, OtherFamilyMemberActivity.this);
		if(!Utils.isBlank(avatarUrl)){
			imageLoader.displayImage(avatarUrl, headImage);
		}
		if(!Utils.isBlank(name))
			nicknameText.setText(name);
		if (!Utils.isBlank(roleName)) {
			relationText.setText(roleName);
		}else{
			relationText.setText(" ");
		}
		// Permission controls show only when the viewer's own resolved flag is "1", and the box
		// starts checked when the member's resolved flag is "1" too. Otherwise the block is hidden
		// and a different right title image is set.
		if(stateHolder.resolveFlag(stateHolder.getPermission()).
				equals("1")){
			permissionLayout.setVisibility(View.VISIBLE);
			setTitleRightIv(R.drawable.selector_btn_delete, OtherFamilyMemberActivity.this);
			if(stateHolder.resolveFlag(permission).equals("1")){
				manageText.setTextColor(Color.parseColor("#333333"));
				selected = true;
				selectIcon.setImageResource(R.drawable.on);
			}
		}else{
			permissionLayout.setVisibility(View.GONE);
			setTitleRightIv(R.drawable.shdow, OtherFamilyMemberActivity.this);
		}	
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_choose:
			// The box and text colour change before the request is sent, not when it answers, and
			// saveMember runs on every toggle.
			selected = !selected;
			if(selected){
				selectIcon.setImageResource(R.drawable.on);
				manageText.setTextColor(Color.parseColor("#333333"));
				permission = "1,2";
			}else{
				selectIcon.setImageResource(R.drawable.off);
				manageText.setTextColor(Color.parseColor("#999999"));
				permission = "2";
			}
			saveMember();
			break;
		case R.id.btn_save:
			saveMember();
			break;
		case R.id.activity_base_title_left_iv:
			finish();
			break;
		case R.id.activity_base_title_right_iv:
			// Only opens the confirmation dialog; this screen's removal request lives in
			// loadMember.
			showDeleteDialog(OtherFamilyMemberActivity.this, R.string.delotherparents, 2);
			break;
		}
	}
	
	@SuppressLint("InflateParams")
	public void showDeleteDialog(Context cotext, int content, final int requestCode) {
		// The dialog shows a fixed removal message, and the user's choice goes to
		// OtherFamilyMemberDialogCallback.
		OtherFamilyMemberDialogCallback dialogCallback = new OtherFamilyMemberDialogCallback(OtherFamilyMemberActivity.this);
		DialogUtils.showHandleDialogNoTitle(OtherFamilyMemberActivity.this, 
				"删除后，该家长将被移出家庭并删除其个人资料，确定删除吗？", "", "", dialogCallback);
	}
	
	/**
	 * 删除该家长
	 */
	final void loadMember() {
		// Requests removal of memberId, the member's user_id read in initMember;
		// OtherFamilyMemberSaveCallback receives the result.
		OtherFamilyMemberSaveCallback callback = new OtherFamilyMemberSaveCallback(this);
		FamilyRequests.removeMember(memberId, callback);
	}
	
	/**
	 * 用户权限修改/成员信息修改
	 */
	private void saveMember(){
		// Writes this screen's copies back onto member, so the update carries the unchanged name,
		// role and photo along with the new permission.
		member.name = name;
		member.role_name = roleName;
		member.photo = photo;
		member.permission = permission;
		OtherFamilyMemberPermissionCallback callback = new OtherFamilyMemberPermissionCallback(this);
		FamilyRequests.updateMember(member, callback);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back just finishes, with no result set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReportUtils.reportOut("family");
	}
	
}
