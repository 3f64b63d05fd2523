/*
 * Cancels the AlertDialog it was constructed with whenever the view it is attached to is clicked.
 */
package cn.bradalin.tmred.adapter;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {

	DialogCancelClickListener(ChatListAdapter parent, final AlertDialog alertDialog) {
		this.parent = parent;
		this.alertDialog = alertDialog;
	}

	final ChatListAdapter parent;
	final AlertDialog alertDialog;

	@Override
	public void onClick(View v) {
		alertDialog.cancel();
	}

}
