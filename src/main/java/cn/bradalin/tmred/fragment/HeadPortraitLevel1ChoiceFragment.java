/*
 * Lets the user choose a portrait and role name from a level-1 list of system portraits, a level-2
 * list of other roles, or a custom role made in a separate editor. Arguments give the current
 * portrait id, url and name, plus fromWhere, which picks the portrait type read from
 * PreferenceStore and requested from ChatHttpManager. refreshView(1) marks the current choice in
 * the list or footer, using the level that getRoleLevel finds. A click on other_role_layout swaps
 * the adapter to level-2 items and calls refreshView(2). The title button and the back key close
 * the host activity through closeFragment, which returns selectedPortrait as RESULT_OK.
 */
package cn.bradalin.tmred.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.PortraitAdapter;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.bean.PortraitPackageBean.Portraits;
import cn.bradalin.tmred.dataManager.ChatHttpManager;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 修改头像/修改称呼
 */
public class HeadPortraitLevel1ChoiceFragment extends BasePageFragment implements View.OnClickListener {

	private ListView roleListView;
	private View footerView;
	TextView roleNameTv;
	ImageView selectedIcon;
	ImageView customSelectedIcon;
	ImageView headPicIv;
	ImageView customHeadPicIv;
	private View otherCustomRoleLayout;
	TextView otherCustomRoleTitleTv;
	private TextView otherRoleTitleTv;
	
	ImageLoader imageLoader;
	PortraitAdapter adapter;
	
	PortraitPackageBean.Portraits selectedPortrait;
	List<Portraits> portraitList;//当前显示的头像列表
	List<Portraits> otherPortraitList;//选择了其他称呼后新的头像列表
	List<Portraits> allPortraits;//所有的头像列表
	
	private String portraitId;// 传进来的头像id
	String roleName;
	private String timoId;
	private String portraitUrl;// 传进来的头像url
	private int fromWhere;//来自哪个界面；
	private int titleResId;//标题；

	private boolean showCustomRole;//是否显示自定义称呼；
	private final int roleEditRequestCode = 201;
	/**
	 * Stays 0 when no portrait id was passed; refreshView(1) sets it from getRoleLevel, and
	 * onClick sets it to 2 on entering the level-2 list.
	 */
	int roleLevel = 0;//称呼头像等级：1：一级列表显示——系统头像；2：一级列表显示——其他称呼;3:一级列表显示——自定义;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_phone_role, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: setupViews calls refreshView, which needs the adapter, allPortraits and
		// portraitId that loadArguments sets, and the views that initViews finds.
		loadArguments();
		initViews();
		setupViews();
	}

	private void loadArguments() {
		Bundle b = getArguments();
		if (b != null) {
			fromWhere = b.getInt("FromWhere");
			portraitId = b.getString("PortraitId");
			roleName = b.getString("role_name");
			timoId = b.getString("timoId");
			portraitUrl = b.getString("PortraitUrl");
			showCustomRole = b.getBoolean("is_show_custom_role", false);
			titleResId = b.getInt("title");
		}
		imageLoader = ImageLoader.getInstance();
		// 头像类型取决于来源界面
		if(fromWhere == 1){
			allPortraits = PreferenceStore.getInstance().getPortraits(1);
		}else if(fromWhere == 2){
			allPortraits = PreferenceStore.getInstance().getPortraits(3);
		}else{
			allPortraits = PreferenceStore.getInstance().getPortraits(2);
		}
		// The list starts with only level-1 portraits, and the adapter shares this list object.
		portraitList = Utils.filterPortraitsByLevel(allPortraits, 1);
		adapter = new PortraitAdapter(getActivity(), portraitList);
		LogUtils.error("HeadPortraitLevel1ChoiceFragment", "portraitId===" + portraitId + ", portraiturl-----" + portraitUrl);
	}
	
	@SuppressLint("InflateParams")
	private void initViews() {
		// The list view is looked up in the host activity's layout, while the footer widgets come
		// from a separately inflated footer view.
		roleListView = activity.findViewById(R.id.lv_role);
		footerView = LayoutInflater.from(activity).inflate(R.layout.view_footer_role, null);
		roleNameTv = footerView.findViewById(R.id.tv_role);
		selectedIcon = footerView.findViewById(R.id.iv_selected);
		headPicIv = footerView.findViewById(R.id.headpic);
		customSelectedIcon = footerView.findViewById(R.id.iv_custom_selected);
		customHeadPicIv = footerView.findViewById(R.id.custom_headpic);
		otherCustomRoleLayout = footerView.findViewById(R.id.other_custom_role_layout);
		otherCustomRoleTitleTv = footerView.findViewById(R.id.tv_other_custom_role_title);
		otherRoleTitleTv = footerView.findViewById(R.id.tv_other_role_title);
	}
	
	private void setupViews() {
		activity.setTitleTv(R.string.relationship);
		if(titleResId != 0){
			activity.setTitleTv(titleResId);
		}
		activity.setTitleLeftIv(R.drawable.btn_left, this);
		// 是否显示自定义称呼；
		if(showCustomRole){
			otherCustomRoleLayout.setVisibility(View.VISIBLE);
		}else {
			otherCustomRoleLayout.setVisibility(View.GONE);
		}
		otherRoleTitleTv.setText("其他称呼");
		otherCustomRoleTitleTv.setText("自定义称呼");
		// Passing false makes the footer row unselectable, so list item clicks only reach portrait
		// rows.
		roleListView.addFooterView(footerView, null, false);
		roleListView.setOnItemClickListener(new HeadPortraitItemClickListener(this));
		refreshView(1);
		loadPortraits();
	}
	
	/**
	 * @param refreshType : 1:刷新一级列表； 2：刷新二级列表
	 * */
	void refreshView(int refreshType){
		if(portraitList != null){
			if(refreshType == 1){
				// Removing before adding keeps exactly one footer. It also restores the footer
				// after refreshView(2) has removed it.
				roleListView.removeFooterView(footerView);
				roleListView.addFooterView(footerView, null, false);
				if(!Utils.isBlank(portraitId)){
					// getRoleLevel returns 1 for an id not in allPortraits. Such an id goes down
					// the level-1 branch, matches no row, and leaves the selection unchanged.
					roleLevel = getRoleLevel(portraitId);
				}else {
					roleLevel = 0;
				}
				LogUtils.error("HeadPortraitLevel1ChoiceFragment", "[refreshView] roleLevel====" + roleLevel);
				if(roleLevel == 1){
					if(portraitList != null && portraitList.size() > 0){
						for(int i=0;i<portraitList.size();i++){
							if(portraitList.get(i).id.equals(portraitId)){
								adapter.setSelectedIndex(i);
								break;
							}
						}
					}
				}else if(roleLevel == 2){
					// A level-2 choice is shown in the footer, not as a list row, because the
					// level-1 list holds only level-1 items.
					imageLoader.displayImage(portraitUrl, headPicIv);
					selectedIcon.setImageResource(R.drawable.choice_icon_yes);
					selectedIcon.setVisibility(View.VISIBLE);
					roleNameTv.setText(roleName);
				}else if(roleLevel == 3){
					if(!Utils.isBlank(portraitUrl)){
						imageLoader.displayImage(portraitUrl, customHeadPicIv);
					}
					customSelectedIcon.setImageResource(R.drawable.choice_icon_yes);
					otherCustomRoleTitleTv.setText("自定义 - " + roleName);
				}
				// The adapter is set after the footer is re-added, since older ListView versions
				// require footers to be added before setAdapter.
				roleListView.setAdapter(adapter);
			}else if(refreshType == 2){//刷新二级列表
				// onClick sets roleLevel to 2 just before this call, so this branch marks the
				// passed portrait if it is in the level-2 list. The footer is hidden so that only
				// level-2 rows show.
				if(roleLevel == 2){//如果roleLevel == 2，移除footerView；
					if(otherPortraitList != null && otherPortraitList.size() > 0){
						for(int i=0;i<otherPortraitList.size();i++){
							if(otherPortraitList.get(i).id.equals(portraitId)){
								adapter.setSelectedIndex(i);
								break;
							}
						}
					}
					roleListView.removeFooterView(footerView);
				}
			}
		}
	}
	
	private void loadPortraits(){
		HeadPortraitLoadCallback callBack = new HeadPortraitLoadCallback(this);
		if(fromWhere == 1){
			ChatHttpManager.loadVersionInfo(0, 1, callBack);
		}else if(fromWhere == 2){
			ChatHttpManager.loadVersionInfo(0, 3, callBack);
		}else{
			ChatHttpManager.loadVersionInfo(0, 2, callBack);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			//如果当前显示的是其他称呼列表，则点击左上角按钮回到一级列表；
			if(otherPortraitList != null && otherPortraitList.size() > 0){
				otherPortraitList = null;
				// The selection is cleared before swapping lists so an old index does not mark a
				// row in the other list. refreshView(1) then re-marks by portraitId.
				adapter.setSelectedIndex(-1);
				adapter.setPortraits(portraitList);
				refreshView(1);
			}else{//否则，关闭此界面；
				closeFragment();
			}
			break;
		case R.id.other_role_layout:
			roleLevel = 2;
			otherPortraitList = Utils.filterPortraitsByLevel(allPortraits, 2);
			adapter.setSelectedIndex(-1);
			adapter.setPortraits(otherPortraitList);
			refreshView(2);
			break;
		case R.id.other_custom_role_layout:
			openCustomRoleEditor();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 自定义称呼
	 */
	private void openCustomRoleEditor() {
		Bundle b = new Bundle();
		b.putString("timoId", timoId);
		b.putInt("FromWhere", fromWhere);
		// Current custom values are sent to the editor only when the present choice is already a
		// custom role.
		if(roleLevel == 3){
			b.putString("roleName", roleName);
			b.putString("PortraitUrl", portraitUrl);
			b.putString("PortraitId", portraitId);
		}
		FragmentPage.roleCustem.startForResult(activity, b, roleEditRequestCode);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == roleEditRequestCode) {
			selectedPortrait = (Portraits) data.getSerializableExtra("Portraits");
			if(selectedPortrait != null){
				LogUtils.error("HeadPortraitLevel1ChoiceFragment", "portrait_id===" + selectedPortrait.id + ", portrait_url==" + selectedPortrait.url);
				// Only roleName is updated here; portraitId and portraitUrl keep the values passed
				// in.
				roleName = selectedPortrait.tag;				
				customSelectedIcon.setImageResource(R.drawable.choice_icon_yes);
				otherCustomRoleTitleTv.setText("自定义 - " + selectedPortrait.tag);
				imageLoader.displayImage(selectedPortrait.url, customHeadPicIv);
				//除去保存前选中的其他称呼；
				selectedIcon.setImageResource(R.drawable.choice_icon_no);
				headPicIv.setImageResource(R.drawable.default_header_icon);
				roleNameTv.setText("");
				closeFragment();
			}

			// Runs for every OK result from the editor, even when no portrait came back.
			if (adapter != null) {
				adapter.setSelectedIndex(-1);
			}
		}
	}
	
	/**
	 * @return roleLevel : 返回该头像id在所有头像列表中的级别；找不到时返回1；
	 * */
	private int getRoleLevel(String portraitId){
		// The loop does not break, so with duplicate ids the last match wins. For example, id "a"
		// at level 1 and then again at level 2 gives 2.
		int roleLevel = 1;
		if(allPortraits != null && allPortraits.size() > 0){
			for(Portraits portraits : allPortraits){
				if(portraits.id.equals(portraitId)){
					roleLevel = portraits.level;
				}
			}
		}
		return roleLevel;
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Back closes the whole screen with a result, even while the level-2 list is showing; only
		// the title button steps back to level 1.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeFragment();
			return true;
		}
		return super.handleKeyDown(keyCode, event);
	}

	@Override
	public void closeFragment() {
		// RESULT_OK is always sent. The extra is null unless the custom editor returned a
		// portrait.
		Intent intent = new Intent();
		intent.putExtra("Portraits", selectedPortrait);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
