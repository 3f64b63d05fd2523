/*
 * Captures the generic type List<PoiTip> so Gson can deserialize the pois array into tips in
 * PoiSearchTipCallback.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.PoiTip;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class PoiTipListTypeToken extends TypeToken<List<PoiTip>> {
	
    final PoiSearchTipCallback callback;

	PoiTipListTypeToken(PoiSearchTipCallback callback) {
		super();
		this.callback = callback;
	}

}
