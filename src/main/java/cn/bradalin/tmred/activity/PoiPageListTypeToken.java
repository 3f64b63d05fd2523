/*
 * Captures the generic type List<Poi> so Gson can deserialize a page of pois in
 * PoiLoadMoreCallback.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.Poi;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class PoiPageListTypeToken extends TypeToken<List<Poi>> {
	
    final PoiLoadMoreCallback callback;

	PoiPageListTypeToken(PoiLoadMoreCallback callback) {
		super();
		this.callback = callback;
	}

}
