/*
 * Gson TypeToken for List<Poi>, so each appended page parses into Poi objects; the stored handler
 * does not affect the type.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.Poi;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * POI 搜索列表更多信息类型
 */
class EditFenceSearchFailTypeToken extends TypeToken<List<Poi>> {

	final EditFenceSearchFailHandler handler;

	EditFenceSearchFailTypeToken(EditFenceSearchFailHandler handler) {
		this.handler = handler;
	}
}
