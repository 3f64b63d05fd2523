/*
 * Closes the feedback dialog: the close click is reported through ReportUtils first, then the
 * DialogActivity is finished.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.utils.ReportUtils;

class DialogFeedbackCloseListener implements View.OnClickListener{
	final DialogActivity activity;
	
	DialogFeedbackCloseListener(DialogActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		ReportUtils.reportClick("feedback", "feedbackpopclose");
		activity.finish();
	}
}
