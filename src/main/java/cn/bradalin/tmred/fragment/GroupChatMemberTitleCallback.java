/*
 * Keeps the title bar's save button in step with member selection. Selecting anyone enables it.
 * Deselecting disables it only when the selection count passed in args[0] has dropped to zero.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.MemberAdapter;

class GroupChatMemberTitleCallback implements MemberAdapter.MemberSelectionListener {

	private final GroupChatMemberFragment memberFragment;

	GroupChatMemberTitleCallback(GroupChatMemberFragment fragment) {
		this.memberFragment = fragment;
	}

	@Override
	public void onSelected(Object ... args) {
		memberFragment.activity.setTitleRightIv(true);
		memberFragment.activity.setTitleRightIv(R.drawable.save_btn, memberFragment);
	}

	@Override
	public void onDeselected(Object ... args) {
		int count = (Integer) args[0];
		if (count == 0) {
			memberFragment.activity.setTitleRightIv(false);
			// The disabled state shows the pressed-style icon, and the fragment is still passed as
			// the click target.
			memberFragment.activity.setTitleRightIv(R.drawable.ic_save_pressed, memberFragment);
		} else {
			memberFragment.activity.setTitleRightIv(true);
			memberFragment.activity.setTitleRightIv(R.drawable.save_btn, memberFragment);
		}
	}
}
