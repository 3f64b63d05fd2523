/*
 * Click handler that ends QQBindDialogActivity and does nothing else, returning the user to the
 * previous screen.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

//直接关闭对话框
class CloseDialogClickListener implements View.OnClickListener {

	final QQBindDialogActivity activity;
	
	CloseDialogClickListener(QQBindDialogActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
