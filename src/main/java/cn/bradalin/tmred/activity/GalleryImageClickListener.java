/*
 * Opens GalleryViewActivity at the tapped grid position, passing the publish screen's selected
 * image paths.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

class GalleryImageClickListener implements View.OnClickListener {
	
	final PublishActivity.ImageGridAdapter holder;
	final int position;
	
	GalleryImageClickListener(PublishActivity.ImageGridAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Refresh selectedImages before it is packed into the intent; the gallery's result comes
		// back with request code 100.
		holder.activity.syncSelectedImages();
		Intent intent = new Intent();
		intent.setClass(holder.activity, GalleryViewActivity.class);
		intent.putExtra("ImageFrom", 1);
		intent.putExtra("CurrentPosition", position);
		intent.putExtra("Paths", holder.activity.selectedImages);
		holder.activity.startActivityForResult(intent, 100);
	}
}
