/*
 * On confirmation, deletes one gallery item for the activity's baby through BabyRequests. It
 * passes itself to the result callback so that callback can reach the activity and the item.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.BabyRequests;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.gallery.GalleryItem;

import java.util.ArrayList;
import java.util.List;

class GalleryDeleteConfirmCallback implements DialogUtils.ConfirmCallback {

	final GalleryViewActivity activity;
	final GalleryItem item;

	GalleryDeleteConfirmCallback(GalleryViewActivity activity, GalleryItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onConfirm() {

		// The delete request takes a list, so the single item is wrapped in a one-element list.
		List<GalleryItem> itemlist = new ArrayList<GalleryItem>();
		itemlist.add(item);

		BabyRequests.deleteGalleryItems(activity.babyId, itemlist, new GalleryDeleteResultCallback(this));
	}

	@Override
	public void onCancel() {

	}
}
