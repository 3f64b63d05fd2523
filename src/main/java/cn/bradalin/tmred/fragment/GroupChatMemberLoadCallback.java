/*
 * Once member data has loaded, reads the current user's chat contacts, filters them in the
 * fragment and hands them to the member adapter. A null or empty result leaves the adapter
 * untouched.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

class GroupChatMemberLoadCallback implements ResultCallback {

	private final GroupChatMemberFragment memberFragment;

	GroupChatMemberLoadCallback(GroupChatMemberFragment fragment) {
		this.memberFragment = fragment;
	}

	@Override
	public void onSuccess(Object ... args) {
		memberFragment.members = MemberDeviceUtils.getChatContactMembers(memberFragment.userInfo2.getUserId());
		if (memberFragment.members != null && memberFragment.members.size() > 0) {
			memberFragment.filterMembers();
			memberFragment.memberAdapter.setMembers(memberFragment.members);
		}
	}

	@Override
	public void onFailure(Object ... args) {
		// no-op
	}
}
