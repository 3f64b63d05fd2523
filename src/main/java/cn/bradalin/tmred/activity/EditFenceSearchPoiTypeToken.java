/*
 * TypeToken for List<Poi> used to parse first-page search results; the subclass keeps the generic
 * type through erasure.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.Poi;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * POI 搜索信息类型
 */
class EditFenceSearchPoiTypeToken extends TypeToken<List<Poi>> {

	final EditFenceSearchHandler handler;

	EditFenceSearchPoiTypeToken(EditFenceSearchHandler handler) {
		this.handler = handler;
	}
}
