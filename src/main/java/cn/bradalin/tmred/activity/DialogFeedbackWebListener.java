/*
 * Feedback dialog link that reports the click and opens WebActivity with the activity's httpUrl as
 * the url extra. It then finishes the dialog activity so it is not left behind the web page.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.utils.ReportUtils;

class DialogFeedbackWebListener implements View.OnClickListener {
	final DialogActivity activity;
	
	DialogFeedbackWebListener(DialogActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		ReportUtils.reportClick("feedback", "feedbackpopjumpweb");
		Intent intent = new Intent();
		intent.setClass(activity, WebActivity.class);
		intent.putExtra("url", activity.httpUrl);
		activity.startActivity(intent);
		activity.finish();
	}
}
