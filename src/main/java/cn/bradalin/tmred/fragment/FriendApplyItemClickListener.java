/*
 * Opens the friendInfo page for a tapped application. It passes the source, user_id and the
 * TMFriendBean in a Bundle and asks for a result with request code 1.
 */
package cn.bradalin.tmred.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.TMFriendBean;

class FriendApplyItemClickListener implements AdapterView.OnItemClickListener {
	
	final FriendApplyFragment fragment;
	
	FriendApplyItemClickListener(FriendApplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int headerCount = fragment.listView.getHeaderViewsCount();
		// ListView positions count header rows, so subtracting headerCount gives the applies
		// index. With one header, position 1 maps to applies.get(0).
		TMFriendBean bean = fragment.applies.get(position - headerCount);
		Bundle args = new Bundle();
		args.putString("source", FriendFragment.Source.apply.name());
		args.putString("user_id", fragment.userId);
		args.putSerializable("TMFriendBean", bean);
		FragmentPage.friendInfo.startForResult(fragment.activity, args, 1);
	}

}
