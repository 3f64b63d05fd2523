/*
 * Subclassing TypeToken keeps List<MemberBean> as a runtime Type, so Gson can build a list of
 * MemberBean from a JSON array.
 */
package cn.bradalin.tmred.http;

import cn.bradalin.tmred.bean.MemberBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps the List<MemberBean> generic type for Gson. The handler is only stored.
 */
class MemberListType extends TypeToken<List<MemberBean>> {

	final JsonResponseHandler owner;

	MemberListType(JsonResponseHandler handler) {
		this.owner = handler;
	}
}
