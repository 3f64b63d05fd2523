/*
 * TypeToken reads its type argument from the declared superclass of a subclass like this one, so
 * an instance's getType yields List<Poi>.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.Poi;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Carries the generic type List<Poi> to Gson for the first page of results.
 */
class PoiSearchResultTypeToken extends TypeToken<List<Poi>> {
	
	final PoiSearchResultCallback callback;

	PoiSearchResultTypeToken(PoiSearchResultCallback callback) {
		super();
		this.callback = callback;
	}

}
