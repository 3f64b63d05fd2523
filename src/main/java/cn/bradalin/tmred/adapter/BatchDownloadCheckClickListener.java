/*
 * Toggles one track's membership in the adapter's selectedTracks and updates the clicked check
 * image directly instead of rebinding the list. It then notifies the adapter's
 * BatchSelectionListener.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.TrackBean;

class BatchDownloadCheckClickListener implements View.OnClickListener {

	BatchDownloadCheckClickListener(BatchDownloadAdapter parent, final TrackBean track) {
		this.parent = parent;
		this.track = track;
	}

	final BatchDownloadAdapter parent;
	final TrackBean track;

	@Override
	public void onClick(View v) {
		if (parent.selectedTracks.contains(track)) {
			parent.selectedTracks.remove(track);
			((ImageView) v).setImageResource(R.drawable.check_no);
		} else {
			parent.selectedTracks.add(track);
			((ImageView) v).setImageResource(R.drawable.check_yes);
		}
		// Runs after every toggle, whichever way it went, so the listener can re-read the
		// selection.
		parent.listener.onSelectionChanged();
	}
}
