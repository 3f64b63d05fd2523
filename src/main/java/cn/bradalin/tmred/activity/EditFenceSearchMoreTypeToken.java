/*
 * TypeToken describing List<Poi> so Gson parses each appended page into Poi objects; the handler
 * is only kept as a field.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.Poi;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * POI 搜索更多信息类型
 */
class EditFenceSearchMoreTypeToken extends TypeToken<List<Poi>> {

	final EditFenceSearchMoreHandler handler;

	EditFenceSearchMoreTypeToken(EditFenceSearchMoreHandler handler) {
		this.handler = handler;
	}

}
