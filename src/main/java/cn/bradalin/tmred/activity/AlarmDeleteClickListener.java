/*
 * Click handler bound to one list position: it opens the activity's editor for that position and
 * then cancels the dialog it was given.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class AlarmDeleteClickListener implements View.OnClickListener {

	final AlarmListViewActivity activity;
	final int position;
	final AlertDialog nb;

	AlarmDeleteClickListener(AlarmListViewActivity activity, int position, AlertDialog nb) {
		this.activity = activity;
		this.position = position;
		this.nb = nb;
	}

	public void onClick(View v) {
		activity.openEditor(position);
		nb.cancel();
	}
}
