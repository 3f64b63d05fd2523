/*
 * Saves the PositionBean carried in the "appposition" extra off the main thread, updating the
 * stored row when the database already has one for that user id and inserting otherwise. Any
 * exception is logged and reported as false. Back on the main thread, a successful save
 * rebroadcasts the same position locally with the location-activity update action; on failure
 * nothing is sent.
 */
package cn.bradalin.tmred.receiver;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.utils.LogUtils;

class LocationSaveTask extends AsyncTask<Void, Void, Boolean> {
	final TcpReceiver receiver;
	final Intent intent;

	LocationSaveTask(TcpReceiver receiver, Intent intent) {
		this.receiver = receiver;
		this.intent = intent;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean result = false;
		PositionBean bean = (PositionBean) intent.getSerializableExtra("appposition");
		try {
			if (receiver.database.hasPosition(bean.getUser_id())) {
				result = receiver.database.updatePosition(bean.getUser_id(), bean);
			} else {
				// An insert counts as success only when it returns a value above zero.
				if (receiver.database.insertPosition(bean) > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			LogUtils.error(receiver.tag, e.getMessage(), e);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		broadcastLocation(result);
	}

	protected void broadcastLocation(Boolean result) {
		if (result) {
			Intent intent = new Intent();
			intent.setAction("com.evrovan.x1.tcp.action.LOCATION_ACTIVITY_UPDATE");
			Bundle bundle = new Bundle();
			// The position is taken again from the original intent, not from the saved bean.
			bundle.putSerializable("appposition", this.intent.getSerializableExtra("appposition"));
			intent.putExtras(bundle);
			LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
		}
	}
}
