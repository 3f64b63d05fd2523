/*
 * Opens EditFenceActivity for one fence, putting the FenceBean under the "FenceBean" extra and
 * starting the activity from the adapter's context.
 */
package cn.bradalin.tmred.adapter;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.EditFenceActivity;
import cn.bradalin.tmred.bean.FenceBean;

class FenceEditClickListener implements android.view.View.OnClickListener {
	final FenceBean fence;
	final FenceAdapter adapter;
	FenceEditClickListener(FenceAdapter adapter,FenceBean fence) {
		this.adapter = adapter;
		this.fence = fence;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(adapter.context, EditFenceActivity.class);
		// The receiving activity must read the extra under this exact key.
		intent.putExtra("FenceBean", fence);
		adapter.context.startActivity(intent);
	}

}
