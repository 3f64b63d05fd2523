/*
 * Stores the binding status fetched for the current openId and redraws the binding views.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;

import org.json.JSONObject;

class QQBindInfoCallback extends JsonResponseHandler {
	
	final QQBindActivity activity;
	
	QQBindInfoCallback(QQBindActivity activity, Context context, String key,
	            boolean showResponse) {
		super(context, key, showResponse);
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(JSONObject response) {
		try {
			// Whatever parseBindStatusInfo returns is kept in bindStatus; only a non-null status
			// is saved under openId and shown.
			activity.bindStatus = parseBindStatusInfo(response, activity);
			if (activity.bindStatus != null) {
				DataStore.saveQqBind(activity, activity.bindStatus, activity.openId);
				activity.updateBindViews(0);
			}
		} catch (Exception e) {
			// Any exception, including one from saving or redrawing, is logged and leaves
			// bindStatus as last assigned.
			LogUtils.error(activity.TAG, e.getMessage(), e);
		}
	}
	
	@Override
	public void onFailure(Throwable throwable) {
		LogUtils.error(activity.TAG, throwable.getMessage(), throwable);
	}
}
