/*
 * Gson TypeToken that captures List<PoiTip>; the handler it keeps has no effect on the type.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.PoiTip;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class EditFencePoiTipTypeToken extends TypeToken<List<PoiTip>> {

	final EditFencePoiTipHandler handler;

	EditFencePoiTipTypeToken(EditFencePoiTipHandler handler) {
		this.handler = handler;
	}
}
