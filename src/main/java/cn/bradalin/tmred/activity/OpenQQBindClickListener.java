/*
 * Click handler that opens QQBindActivity and then finishes the dialog activity.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

//打开QQ绑定页面
class OpenQQBindClickListener implements View.OnClickListener {

	final QQBindDialogActivity activity;
	
	OpenQQBindClickListener(QQBindDialogActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, QQBindActivity.class);
		activity.startActivity(intent);
		// Finishing here means back from the binding screen does not reopen the dialog.
		activity.finish();
	}
}
