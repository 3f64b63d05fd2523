package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Always empties applies first, creating it if needed; a null result leaves it empty. The
 * adapter is notified either way.
 */
class FriendApplyListCallback implements ResultCallback {

	final FriendApplyFragment fragment;
	
	FriendApplyListCallback(FriendApplyFragment fragment) {
		this.fragment = fragment;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(final Object... result) {
		if (fragment.applies == null) {
			fragment.applies = new ArrayList<TMFriendBean>();
		} else {
			fragment.applies.clear();
		}
    	List<TMFriendBean> list = (List<TMFriendBean>) result[0];
    	if (list != null) {
    		fragment.applies.addAll(list);
    	}
    	fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(Object... result) {
	}

}
