/*
 * Subclassing TypeToken captures ArrayList<AlarmRingInfoBean> as a runtime Type, so Gson can read
 * a JSON array into that list with its element type kept.
 */
package cn.bradalin.tmred.http;

import cn.bradalin.tmred.bean.AlarmRingInfoBean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Keeps the ArrayList<AlarmRingInfoBean> generic type for Gson. The handler is only stored.
 */
class AlarmRingListType extends TypeToken<ArrayList<AlarmRingInfoBean>> {

	final JsonResponseHandler owner;

	AlarmRingListType(JsonResponseHandler handler) {
		this.owner = handler;
	}
}
