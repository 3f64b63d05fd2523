/*
 * A long press on a friend row asks the fragment to confirm deleting that friend.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;
import android.widget.AdapterView;

class FriendListItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final FriendListFragment friendListFragment;

	FriendListItemLongClickListener(FriendListFragment fragment) {
		this.friendListFragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows shift positions, so position minus header count is the data index. Returning
		// true marks the long press as handled.
		int headerCount = friendListFragment.listView.getHeaderViewsCount();
		friendListFragment.confirmDelete(position - headerCount);
		return true;
	}
}
