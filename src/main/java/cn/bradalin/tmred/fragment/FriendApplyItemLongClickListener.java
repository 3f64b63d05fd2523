/*
 * On a long press, shows a no-title confirmation dialog for ignoring the pressed application. It
 * returns true so the press is consumed and no normal click follows.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.dialog.DialogUtils;

class FriendApplyItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final FriendApplyFragment fragment;
	
	FriendApplyItemLongClickListener(FriendApplyFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Uses the raw ListView position as the applies index and hands the same value on to
		// FriendApplyIgnoreCallback.
		TMFriendBean bean = fragment.applies.get(position);
		DialogUtils.showHandleDialogNoTitle(fragment.activity, "确定忽略吗？", "取消", "忽略", new FriendApplyIgnoreCallback(this, bean, position));
		return true;
	}

}
