/*
 * Replaces the activity's album with a fresh copy from stateHolder. Unlike the paging load, it
 * clears mediaList before adding and recomputes lastId. It copies every album flag, including free
 * space and upload mode, then refreshes the upload mode, the UI and the attached grid fragment.
 * Both success and failure end with notifyLoadFinished.
 */
package cn.bradalin.tmred.activity;

import static cn.bradalin.tmred.activity.BaseActivity.stateHolder;

import cn.bradalin.tmred.bean.CloudAlbumBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.fragment.CloudAlbumGridFragment;
import cn.bradalin.tmred.gallery.GalleryItem;

class CloudAlbumReloadCallback implements ResultCallback {
	final CloudAlbumActivity activity;

	CloudAlbumReloadCallback(CloudAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object... args) {
		CloudAlbumBean bean = stateHolder.getCloudAlbum(activity.babyId);
		// A null bean leaves every field unchanged; the load still counts as finished.
		if (bean == null) {
			activity.notifyLoadFinished();
		} else {
			activity.mediaList.clear();
			activity.mediaList.addAll(bean.getPhotoes());

			// An empty page resets lastId to 0; otherwise lastId is the last photo's time, e.g.
			// photos at times 300, 200, 100 give lastId 100.
			if (bean.getPhotoes().size() == 0) {
				activity.lastId = 0;
			} else {
				GalleryItem lastItem = bean.getPhotoes().get(
						bean.getPhotoes().size() - 1);
				activity.lastId = lastItem.time;
			}
			activity.hasMore = (bean.getHas_more() == 1) ? true : false;
			activity.storageUsed = bean.getStorage_used();
			activity.storageRemain = bean.getStorage_remain();
			activity.storageTotal = bean.getStorage_total();
			activity.cloudPhotoSwitch = bean.getCloudPhoto_switch() == 1 ? true
					: false;
			activity.hasFreeSpace = bean.getHas_free_space();
			activity.uploadMode = bean.getUpload_mode();
			activity.updateUploadMode();
			activity.updateUi();
			// The new list is pushed to the grid only when its fragment exists and is attached.
			CloudAlbumGridFragment fragment = activity.getGridFragment();
			if (fragment != null && fragment.isAdded()) {
				fragment.updateMediaList(activity.mediaList, activity.hasMore);
			}
			activity.notifyLoadFinished();
		}
	}

	@Override
	public void onFailure(Object... args) {
		// The loading view goes away; whatever was shown (the cached album) stays.
		activity.notifyLoadFinished();
	}
}
