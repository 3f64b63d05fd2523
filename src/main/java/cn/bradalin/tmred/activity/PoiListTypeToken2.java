package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.Poi;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Carries the generic type List<Poi> to Gson for the first page of results.
 */
class PoiListTypeToken2 extends TypeToken<List<Poi>> {
	
	final PoiSearchResultCallback callback;

	PoiListTypeToken2(PoiSearchResultCallback callback) {
		super();
		this.callback = callback;
	}

}
