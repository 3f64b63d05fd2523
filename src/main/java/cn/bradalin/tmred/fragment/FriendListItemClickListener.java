/*
 * Opens the friend-info screen for the row the user tapped in the friend list.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;
import android.widget.AdapterView;


class FriendListItemClickListener implements AdapterView.OnItemClickListener {

	private final FriendListFragment friendListFragment;

	FriendListItemClickListener(FriendListFragment fragment) {
		this.friendListFragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions include header rows, so subtracting the header count gives the
		// friendList index; with one header, position 3 picks friendList.get(2).
		int headerCount = friendListFragment.listView.getHeaderViewsCount();
		friendListFragment.openFriendInfo(friendListFragment.friendList.get(position - headerCount));
	}
}
