/*
 * Shows one family member's management permission, lets the user switch it, and offers removing
 * the member or leaving the family. onCreate reads the role type and member from the Intent, binds
 * the switch views, then draws the switch state. For role type 0 the switch is drawn on but
 * disabled. For other roles it is on only when PreferenceStore resolves the permission string to
 * "1". Each tap on the switch writes "1,2" or "2" onto the member and sends it with
 * FamilyRequests.updateMember. quitFamily calls leaveFamily for role type 0 and removeMember with
 * the stored user id otherwise.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.FamilyRequests;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * 亲情帐号设置 or 编辑
 */
public class ParentsInfoSetActivity extends BaseActivity implements View.OnClickListener {
	/** 角色类型 */
	private int roleType;
	/** 成员user_id */
	private String userId;
	/**
	 * Replaced in loadIntentData by the "member" extra, which must be present because its fields
	 * are read straight away.
	 */
	private UserInfo.Member member = new UserInfo.Member();
	private ImageView chooseIcon;
	private TextView manageText;
	private boolean selected = false;
	/** permission,逗号分隔,1=管理权限 */
	private String permission = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parentsinfo_set);
		loadIntentData();
		initViews();
		// Must run after initViews, because it uses chooseIcon and manageText.
		updateView();
		// 统计
		ReportUtils.reportIn("family");
	}
	
	private void loadIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			roleType = intent.getIntExtra("RoleType", 0);
			member = (UserInfo.Member) intent.getSerializableExtra("member");
			userId = member.user_id;
			permission = member.permission;
		}
	}
		
	private void initViews() {
		chooseIcon = findViewById(R.id.iv_choose);
		manageText = findViewById(R.id.tv_manage);
	}

	private void updateView() {
		setTitleRightIv(R.drawable.selector_btn_delete, this);
		// Role type 0: the switch is shown on at alpha 125 of 255 and disabled, so it cannot be
		// toggled.
		if (roleType == 0) {
			chooseIcon.setImageResource(R.drawable.on);
			chooseIcon.setAlpha(125);
			chooseIcon.setEnabled(false);
		} else {
			// Only a resolved "1" turns the switch on; any other value leaves selected false and
			// the icon as the layout draws it.
			if (PreferenceStore.getInstance().resolveFlag(permission).equals("1")) {
				manageText.setTextColor(Color.parseColor("#333333"));
				selected = true;
				chooseIcon.setImageResource(R.drawable.on);
				chooseIcon.setEnabled(true);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_choose:
			// Switching on gives "1,2" (management permission 1 added to 2); switching off leaves
			// just "2".
			selected = !selected;
			if (selected) {
				chooseIcon.setImageResource(R.drawable.on);
				manageText.setTextColor(Color.parseColor("#333333"));
				permission = "1,2";
			} else {
				chooseIcon.setImageResource(R.drawable.off);
				manageText.setTextColor(Color.parseColor("#999999"));
				permission = "2";
			}
			// The request sends the member object, so the new permission string is copied onto it
			// first.
			member.permission = permission;
			updateMemberInfo();
			break;
		case R.id.activity_base_title_left_iv:
			finish();
			break;
		case R.id.activity_base_title_right_iv:
			if (roleType == 0) {
				// With more than one role-2 member a tip is shown. With exactly one, isBind 1
				// gives an alert and isBind 0 gives a tip dialog. With zero members nothing
				// happens.
				if(MemberDeviceUtils.countRole2Members() > 1) {
					showTipDialog(R.string.quitfamilynotonly);
				} else if(MemberDeviceUtils.countRole2Members() == 1) {
					if(AppConfig.allUserInfo.isBind == 1) {
						alert(this, R.string.quitfamilytonly);
					} else if(AppConfig.allUserInfo.isBind == 0) {
						showTipDialog(R.string.quitfamilynoteemo);
					}
				}
			} else {
				showTipDialog(R.string.delotherparents);
			}
			break;
		}
	}
	
	@SuppressLint("InflateParams")
	public void showTipDialog(int string) {
		// The dialog is shown first, then its window content is replaced by the handledialog
		// layout, so the buttons are looked up on the window.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.handledialog, null);
		TextView text = view.findViewById(R.id.content);
		text.setText(string);
		window.setContentView(view);
		TextView okBtn = window.findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(new ParentsInfoSetConfirmListener(this, dialog));
		TextView cancelBtn = window.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new ParentsInfoSetCancelListener(this, dialog));
	}
	
	final void quitFamily() {
		// One callback serves both requests; which request is sent depends only on roleType.
		ParentsInfoSetCallback quitCallback = new ParentsInfoSetCallback(this);
		if(roleType == 0) {
			FamilyRequests.leaveFamily(quitCallback);
		} else {
			FamilyRequests.removeMember(userId, quitCallback);
		}
	}
	
	private void updateMemberInfo() {
		ParentsInfoSetQuietCallback callback = new ParentsInfoSetQuietCallback(this);
		FamilyRequests.updateMember(member, callback);
	}
	
}
