/*
 * Shows the level-3 portraits for the source given by FromWhere and preselects the one whose id
 * equals PortraitId. The back icon and the Back key both call closeFragment, which returns the
 * adapter's selected portrait as the "Portraits" extra with RESULT_OK. Item clicks are handled by
 * RoleCustemHeadItemClickListener.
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
import android.widget.ListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.PortraitAdapter;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.util.List;

/**
 * 选择自定义角色头像界面
 *
 */
public class RoleCustemHeadFragment extends BasePageFragment {
	
	private ListView headList;
	private List<PortraitPackageBean.Portraits> portraits;
	PortraitAdapter headAdapter;
	private String portraitId;
	/**
	 * 来源，取自参数 FromWhere
	 */
	private int fromWhere = 0;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_role_custem_head, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// headList and headAdapter must both exist before setupViews joins them.
		initViews();
		initData();
		setupViews();
	}
	
	private void initViews() {
		headList = activity.findViewById(R.id.lv_role_custom_head);
	}
	
	private void initData() {
		Bundle args = getArguments();
		fromWhere = args.getInt("FromWhere");
		// Source 1 reads list 1, source 2 reads list 3, and any other value, including a missing
		// 0, reads list 2. Each is filtered to level 3.
		if (fromWhere == 1) {
			portraits = PreferenceStore.getInstance().getPortraits(1);
			portraits = Utils.filterPortraitsByLevel(portraits, 3);
		} else if (fromWhere == 2) {
			portraits = PreferenceStore.getInstance().getPortraits(3);
			portraits = Utils.filterPortraitsByLevel(portraits, 3);
		} else {
			portraits = PreferenceStore.getInstance().getPortraits(2);
			portraits = Utils.filterPortraitsByLevel(portraits, 3);
		}
		headAdapter = new PortraitAdapter(getActivity(), portraits);
		headAdapter.setDisplayMode(3);
		portraitId = args.getString("PortraitId");
	}
	
	private void setupViews() {
		activity.setTitleTv(R.string.phone_edit_contact_custom_head_title);
		headList.setAdapter(headAdapter);
		if (portraits != null && portraits.size() > 0) {
			for (int i = 0; i < portraits.size(); ++i) {
				// The loop does not stop at a match, so if two ids are equal the later index stays
				// selected. Each id must be non-null.
				if (portraits.get(i).id.equals(portraitId)) {
					headAdapter.setSelectedIndex(i);
				}
			}
		}
		headList.setOnItemClickListener(new RoleCustemHeadItemClickListener(this));
	}
	
	@Override
	public void closeFragment() {
		Intent data = new Intent();
		PortraitPackageBean.Portraits portraits = getSelectedPortrait();
		// With nothing selected the result is still RESULT_OK but carries no extra, and the caller
		// keeps its current portrait.
		if (portraits != null) {
			data.putExtra("Portraits", portraits);
		}
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
	
	private PortraitPackageBean.Portraits getSelectedPortrait() {
		if(headAdapter == null )return null;
		return headAdapter.getSelectedPortrait();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			closeFragment();
			break;
		default:
			break;
		}
	}
	
	@Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Back returns the selection instead of cancelling.
        	closeFragment();
            handled = true;
        } else {
            handled = super.handleKeyDown(keyCode, event);
        }
        return handled;
    }

}
