/*
 * Applies a finished delete of the selected cloud album items. It removes them from mediaList,
 * clears the selection, pushes the new list to the grid fragment if attached and refreshes the
 * bottom bar. It then shows the empty state, or else refreshes the upload mode and reapplies the
 * current view state.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.fragment.CloudAlbumGridFragment;

class CloudAlbumDeleteCallback implements ResultCallback {
	final CloudAlbumActivity activity;

	CloudAlbumDeleteCallback(CloudAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object... args) {
		// The first argument is the new storage-used text; an empty string keeps the value already
		// shown.
		String result = (String) args[0];
		if (!result.equals("")) {
			activity.storageUsed = result;
			activity.updateStorageView();
		}
		activity.mediaList.removeAll(activity.selectedItems);
		activity.selectedItems.clear();
		CloudAlbumGridFragment fragment = activity.getGridFragment();
		if (fragment != null && fragment.isAdded()) {
			fragment.updateMediaList(activity.mediaList, activity.hasMore);
		}
		activity.updateBottomBar();
		if (activity.mediaList.size() == 0) {
			activity.showEmptyState();
		} else {
			activity.updateUploadMode();
			activity.state.apply(activity);
		}
	}

	@Override
	public void onFailure(Object... args) {
	}
}
