/*
 * Lets the user pick a relationship role and returns it to the caller as a "RoleBean" extra with
 * RESULT_OK. initData reads the incoming role name, custom-role id and portrait, then splits the
 * stored roles into preset (level 1) and custom (level 2) lists. initViews inflates a footer
 * holding the "other role" and custom-role rows. setupUi attaches that footer, marks the incoming
 * role, and requests the role list from the server. The returned role is the adapter's selected
 * row if there is one, otherwise the role sent back by the other-role or custom-role screen.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.RoleAdapter;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.RoleBean;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RoleChoiceActivity extends BaseActivity implements View.OnClickListener {
	
	private View footerView;
	private ListView roleListView;
	TextView roleNameTv;
	private TextView otherCustomRoleTitleTv;
	ImageView selectedIcon;
	private ImageView customSelectedIcon;
	private ImageView headPicIv;
	private ImageView customHeadPicIv;
	/**
	 * 0 means the incoming name matched no stored role, 1 means it matched a preset role, 2 means
	 * it matched a custom role; set only by highlightSelectedRole.
	 */
	private int selectedType = 0;
	private View otherCustomRoleLayout;
	
	/** 从其他界面返回的角色 */
	private RoleBean selectedRole;
	/** 添加其他角色、自定义角色界面requestcode */
	private final int requestOtherRole = 200;
	/**
	 * These request codes are how onActivityResult tells the two sub-screens' results apart.
	 */
	private final int requestCustomRole = 201;
	/** 传递自定义角色参数 */
	private String timoId;
	private String portraitUrl;
	/** 角色列表 */
	RoleAdapter roleAdapter;
	List<RoleBean> presetRoles;
	List<RoleBean> customRoles;
	List<RoleBean> allRoles;
	/** 标记是否显示自定义角色 */
	private boolean showCustomRole;
	
	AppHttpClient roleHttpClient;
	String roleName;
	PreferenceStore userManager;
	Gson gson;
	/**imageloader对象*/
	private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_role);
		
		// setupUi needs both the adapter built in initData and the footer views found in
		// initViews, so it must run last.
		initData();
		initViews();
		setupUi();
	}
	
	private void initData() {
		Intent intent = getIntent();
		if(intent != null) {
			roleName = intent.getStringExtra("role_name");
			timoId = intent.getStringExtra("timoId");
			portraitUrl = intent.getStringExtra("PortraitUrl");
			showCustomRole = intent.getBooleanExtra("is_show_custom_role", false);
		}
		roleHttpClient = new AppHttpClient();
		userManager = PreferenceStore.getInstance();
		gson = new Gson();
		imageLoader = ImageLoader.getInstance();
		
		allRoles = userManager.getRole();
		// 获取预设角色、自定义角色
		presetRoles = Utils.filterRolesByLevel(allRoles, 1);
		customRoles = Utils.filterRolesByLevel(allRoles, 2);
		
		// The list rows come only from preset roles; custom roles are shown through the footer,
		// never as list rows.
		roleAdapter = new RoleAdapter(this,  presetRoles);
	}
	
	@SuppressLint("InflateParams")
	private void initViews() {
		roleListView = findViewById(R.id.lv_role);
		// 其他角色添加footer head
		footerView = LayoutInflater.from(this).inflate(R.layout.view_footer_role, null);
		roleNameTv = footerView.findViewById(R.id.tv_role);
		
		selectedIcon = footerView.findViewById(R.id.iv_selected);
		headPicIv = footerView.findViewById(R.id.headpic);
		customSelectedIcon = footerView.findViewById(R.id.iv_custom_selected);
		customHeadPicIv = footerView.findViewById(R.id.custom_headpic);
		otherCustomRoleLayout = footerView.findViewById(R.id.other_custom_role_layout);
		otherCustomRoleTitleTv = footerView.findViewById(R.id.tv_other_custom_role_title);
	}

	private void setupUi() {
		setTitleTv(R.string.relationship);
		setTitleLeftIv(R.drawable.btn_left, this);
		// 处理其他角色添加
		roleListView.addFooterView(footerView, null, false);
		// 设置被选中角色及是否是自定义
		highlightSelectedRole();
		// 加载角色信息
		loadRoles();
		// The custom-role row appears only when the caller passes is_show_custom_role as true,
		// which defaults to false.
		if (showCustomRole) {
			otherCustomRoleLayout.setVisibility(View.VISIBLE);
		} else {
			otherCustomRoleLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置被选中角色及是否是自定义
	 */
	final void highlightSelectedRole() {
		// If presetRoles is null, neither the adapter nor the item click listener is attached, so
		// the list stays empty.
		if (null != presetRoles) {
			if (!Utils.isBlank(roleName)) { // 传递角色是否为空
				for (int i = 0; i < presetRoles.size(); i++) { // 循环预设角色
					RoleBean role = presetRoles.get(i);
					if (role.role_name.equals(roleName)) { // 是否是被选中的角色
						// Marks preset row i in the adapter, so getSelectedRole returns it unless
						// the selection is later cleared.
						roleAdapter.setSelectedPosition(i, false);
						selectedType = 1;
						break;
					}
				}

				if (selectedType == 0) {// 判断是否是自定义角色
					// Custom roles are searched only when no preset role matched, and names are
					// compared with exact, case-sensitive equals.
					for (int i = 0; i < customRoles.size(); i++) {
						RoleBean role = customRoles.get(i);
						if (role.role_name.equals(roleName)) {
							selectedType = 2;
							break;
						}
					}
				}
				
				// 如果是自定义 ，显示需要返回的角色
				if (selectedType == 2) {
					selectedIcon.setImageResource(R.drawable.choice_icon_yes);
					selectedIcon.setVisibility(View.VISIBLE);
					roleNameTv.setText(roleName);
				}
				// 如果是添加其他角色、自定义角色，需要回显图片
				if (selectedType == 0) {
					if (!Utils.isBlank(portraitUrl)) {
						imageLoader.displayImage(portraitUrl, customHeadPicIv);
					}
					customSelectedIcon.setImageResource(R.drawable.choice_icon_yes);
					otherCustomRoleTitleTv.setText("自定义 - " + roleName);
				}
			}
			// The adapter is attached only after any matching preset row has been marked selected.
			roleListView.setAdapter(roleAdapter);
			roleListView.setOnItemClickListener(new RoleChoiceItemClickListener(this));
		}
	}
	
	/**
	 * 加载关系
	 */
	private void loadRoles(){
		AppRequestParams params = new AppRequestParams();
		// The request carries only the stored token; RoleChoiceListCallback handles the response.
		params.put("token", userManager.getToken());
		roleHttpClient.request(ApiUrls.parentRolesUrl, params, new RoleChoiceListCallback(this, this, ApiUrls.parentRolesUrl, true));
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The title back icon ends the screen the same way as the hardware back key, returning the
		// current selection.
		case R.id.activity_base_title_left_iv:
			this.finishWithResult();
			break;
		case R.id.other_role_layout: // 其他角色界面
			goToOtherRole();
			break;
		case R.id.other_custom_role_layout: // 自定义角色界面
			goToCustomRole();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 跳转到其他角色界面
	 */
	private void goToOtherRole() {
		Intent intent = new Intent();
		intent.putExtra("role_name", roleName);
		intent.setClass(RoleChoiceActivity.this, OtherRoleActivity.class);
		startActivityForResult(intent, requestOtherRole);
	}
	
	/**
	 * 跳转到自定义角色界面
	 */
	private void goToCustomRole() {
		Bundle bundle = new Bundle();
		bundle.putString("timoId", timoId);
		bundle.putString("roleName", roleName);
		bundle.putString("portraitUrl", portraitUrl);
		// The custom-role screen gets the device id, current name and portrait in a Bundle, and
		// its result comes back under requestCustomRole.
		FragmentPage.roleCustem.startForResult(this, bundle, requestCustomRole);
	}
	
	private void clearAdapterSelection(boolean b) {
		if (roleAdapter != null) {
			// Position -1 clears the adapter selection, so getSelectedRole falls back to the role
			// returned by a sub-screen.
			roleAdapter.setSelectedPosition(-1, false);
		}
	}
	
	final void finishWithResult() {
		Intent intent = new Intent();
		// The extra may be null when nothing was chosen, yet the result code is still RESULT_OK.
		intent.putExtra("RoleBean", getSelectedRole());
		setResult(RESULT_OK, intent);
		this.finish();
	}
	
	private RoleBean getSelectedRole() {
		RoleBean role = null;
		if (roleAdapter != null) {
			role = roleAdapter.getSelectedRole();
		}
		// A selected adapter row takes priority over a role returned from a sub-screen.
		return role == null ? selectedRole : role;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key makes the caller receive the selection instead of the default
		// cancelled result.
		if (keyCode ==  KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 跳转到其他角色界面返回数据
		if (resultCode == RESULT_OK && requestCode == requestOtherRole) {
			// After an OK result the footer is refreshed and the screen closes at once with the
			// returned role; results that are not OK are ignored.
			selectedRole = data.getParcelableExtra("RoleBean");
			if (null != selectedRole) {
				roleName = selectedRole.role_name;
				selectedIcon.setImageResource(R.drawable.choice_icon_yes);
				roleNameTv.setText(selectedRole.role_name);
				imageLoader.displayImage(selectedRole.photo, headPicIv);
			}
			// Clearing the preset selection ensures the returned role, not a preset row, is what
			// finishWithResult sends.
			clearAdapterSelection(false);
			finishWithResult();
		}else if(resultCode == RESULT_OK && requestCode == requestCustomRole){
			// 跳转到自定义角色界面返回数据
			selectedRole = data.getParcelableExtra("RoleBean");
			if (null != selectedRole) {
				roleName = selectedRole.role_name;
				customSelectedIcon.setImageResource(R.drawable.choice_icon_yes);
				otherCustomRoleTitleTv.setText("自定义 - " + selectedRole.role_name);
				imageLoader.displayImage(selectedRole.photo, customHeadPicIv);
			}
			clearAdapterSelection(false);
			finishWithResult();
		}
	}
}
