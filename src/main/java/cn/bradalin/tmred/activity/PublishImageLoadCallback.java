/*
 * Puts a loaded thumbnail into its ImageView only when the view's tag still equals the image URI.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.gallery.ThumbnailLoader;

class PublishImageLoadCallback implements ThumbnailLoader.ImageLoadListener {
	
	final PublishActivity activity;

	PublishImageLoadCallback(PublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(String imageURI, ImageView view, Bitmap loadedImage) {
		String tag = (String) view.getTag();
		// A view whose tag changed during loading now wants another image, so it, like a null
		// bitmap, gets default_photo instead.
		if (loadedImage != null && tag != null && tag.equals(imageURI)) {
			view.setImageBitmap(loadedImage);
		} else {
			view.setImageResource(R.drawable.default_photo);
		}
	}
}
