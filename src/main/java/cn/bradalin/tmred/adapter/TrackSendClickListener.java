/*
 * Opens StorySendDialog for one track from a TrackListAdapter row, passing the adapter's context
 * and header layout.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;

import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.dialog.StorySendDialog;

class TrackSendClickListener implements View.OnClickListener {

	final TrackListAdapter adapter;
	final TrackBean track;

	TrackSendClickListener(TrackListAdapter trackListAdapter, TrackBean trackBean) {
		adapter = trackListAdapter;
		track = trackBean;
	}

	@Override
	public void onClick(View v) {
		// Passes the header layout, which is null until bindHeader is called.
		StorySendDialog.show(adapter.context, track, adapter.headerLayout);
	}
}
