/*
 * Finishes the adapter's ShareVoicePreviewActivity on click; ShareVoiceAdapter attaches it to its
 * footer row.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final ShareVoiceAdapter adapter;

	FinishClickListener(ShareVoiceAdapter a) {
		adapter = a;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.finish();

	}

}
