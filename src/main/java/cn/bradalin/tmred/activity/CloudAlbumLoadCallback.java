/*
 * Appends one page of cloud album results to the activity. It reads the album cached in
 * stateHolder for the current babyId, adds its photos to mediaList and stores the last item's time
 * in lastId. It copies the switch, storage and has-more values, notifies the optional
 * AlbumLoadListener and refreshes the UI. A missing album is reported to the listener as empty.
 */
package cn.bradalin.tmred.activity;

import static cn.bradalin.tmred.activity.BaseActivity.stateHolder;
import static cn.bradalin.tmred.activity.CloudAlbumActivity.TAG;

import cn.bradalin.tmred.activity.CloudAlbumActivity.AlbumLoadListener;
import cn.bradalin.tmred.bean.CloudAlbumBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.utils.LogUtils;

class CloudAlbumLoadCallback implements ResultCallback {
	final CloudAlbumActivity activity;
	final AlbumLoadListener callback;

	CloudAlbumLoadCallback(CloudAlbumActivity activity,
			AlbumLoadListener callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object... args) {
		// The callback's arguments are ignored; success only signals that stateHolder now holds
		// the album, so a null lookup is treated as a failure.
		CloudAlbumBean bean = stateHolder.getCloudAlbum(activity.babyId);
		if (bean == null) {
			onFailure();
			return;
		}

		if (bean != null) {
			if (bean.getPhotoes().size() > 0) {
				activity.mediaList.addAll(bean.getPhotoes());
			}
		}
		if (!activity.mediaList.isEmpty()) {
			GalleryItem lastItem = activity.mediaList
					.get(activity.mediaList.size() - 1);
			activity.lastId = lastItem.time;
		}
		// Only the value 1 turns the switch and hasMore on; any other value leaves them off.
		activity.cloudPhotoSwitch = bean.getCloudPhoto_switch() == 1 ? true
				: false;
		activity.storageUsed = bean.getStorage_used();
		activity.storageRemain = bean.getStorage_remain();
		activity.storageTotal = bean.getStorage_total();
		activity.hasMore = (bean.getHas_more() == 1) ? true : false;
		LogUtils.debug(TAG, "hasMore:" + activity.hasMore);
		if (callback != null) {
			callback.onAlbumLoaded(bean.getPhotoes(), activity.hasMore);
		}
		activity.updateUi();
	}

	@Override
	public void onFailure(Object... args) {
		if (callback != null) {
			callback.onAlbumEmpty();
		}
	}
}
