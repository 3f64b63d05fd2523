/*
 * Lets the user pick a family role from the cached role list filtered with level 2, with the role
 * named by the 'role_name' extra preselected. Leaving by the title back button or the back key
 * returns RESULT_OK, with the adapter's selected RoleBean under 'RoleBean'. Row taps are handled
 * by OtherRoleItemClickListener.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.RoleAdapter;
import cn.bradalin.tmred.bean.RoleBean;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.util.List;

/**
 * 其他家长和身份列表界面
 * 
 */
public class OtherRoleActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listView;
	private List<RoleBean> roles;
	private PreferenceStore userCache;
	RoleAdapter adapter;
	private String roleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_role);
		initData();
		findViews();
		setupViews();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			roleName = intent.getStringExtra("role_name");
		}
		userCache = PreferenceStore.getInstance();
		// Roles come from the PreferenceStore cache. The adapter is created here, before
		// findViews, and attached in setupList.
		roles = Utils.filterRolesByLevel(userCache.getRole(),
				2);
		adapter = new RoleAdapter(this, roles);
	}

	/**
	 * 查找控件
	 */
	@SuppressLint("InflateParams")
	private void findViews() {
		listView = findViewById(R.id.lv_role);
	}

	/**
	 * 初始化界面内容
	 */
	private void setupViews() {
		setTitleTv(R.string.relationship);
		setTitleLeftIv(R.drawable.btn_left, this);
		setupList();
	}

	/**
	 * 启动列表
	 */
	private void setupList() {
		// With a null role list, no adapter or click listener is attached.
		if (roles != null) {
			if (!Utils.isBlank(roleName)) {
				// Only the first role whose name equals the incoming one is preselected; a blank
				// or unmatched name leaves the adapter's own default selection.
				for (int i = 0; i < roles.size(); i++) {
					if (roles.get(i).role_name.equals(roleName)) {
						adapter.setSelectedPosition(i, false);
						break;
					}
				}
			}
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OtherRoleItemClickListener(this));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_base_title_left_iv:
			returnResult();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回对应的角色信息
	 */
	final void returnResult() {
		// Both exits report RESULT_OK, so the caller gets a role result even when the selection
		// was not changed.
		Intent intent = new Intent();
		intent.putExtra("RoleBean", buildResult());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private RoleBean buildResult() {
		RoleBean roleBean = new RoleBean();
		// Falls back to a new, empty RoleBean only when adapter is null.
		if (adapter != null)
			roleBean = adapter.getSelectedRole();
		return roleBean;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through returnResult instead of the default finish, so it also returns the
		// selection.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnResult();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
