/*
 * Opens the add-image dialog from the publish grid while fewer than nine images are chosen, and
 * shows a limit toast once exactly nine are.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dialog.FeedAddDialogs;

class AddImageClickListener implements View.OnClickListener {

	final PublishActivity.ImageGridAdapter holder;

	AddImageClickListener(PublishActivity.ImageGridAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Sync first so the dialog gets the current selection; a size above 9 matches neither
		// branch and does nothing.
		if (holder.paths.size() < 9) {
			holder.activity.syncSelectedImages();
			BaseActivity.stateHolder.setLastClickTime(System.currentTimeMillis());
			FeedAddDialogs.showFeedAddDialog(holder.activity, null, BaseActivity.stateHolder.getFeedDialogParam(), holder.activity.selectedImages, 2);
		} else if (holder.paths.size() == 9) { // 已达上限
			Toast.makeText(holder.activity, R.string.max_choose_9, Toast.LENGTH_SHORT).show();
		}
	}
}
