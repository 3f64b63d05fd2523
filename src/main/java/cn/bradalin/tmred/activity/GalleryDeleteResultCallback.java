/*
 * Applies a successful gallery delete to the activity. It stores the new storage-used string from
 * params[0], records the item as deleted, drops it from the image list and refreshes the pager.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.dataManager.SharedDependencies;

class GalleryDeleteResultCallback implements ResultCallback {

	final GalleryDeleteConfirmCallback parent;

	GalleryDeleteResultCallback(GalleryDeleteConfirmCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess(Object... params) {
		parent.activity.storageUsed = (String) params[0];

		Toast.makeText(SharedDependencies.context, "删除照片成功", Toast.LENGTH_SHORT).show();
		parent.activity.deletedItems.add(parent.item);
		parent.activity.imageList.remove(parent.item);
		// The adapter is notified only after the removal so the pager sees the shorter list; on
		// failure nothing changes.
		parent.activity.pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(Object... params) {

	}
}
