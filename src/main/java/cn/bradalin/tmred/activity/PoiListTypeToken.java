/*
 * Gson type token that captures List<Poi>, so the search callback can deserialize the pois array
 * with its element type.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.Poi;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class PoiListTypeToken extends TypeToken<List<Poi>> {

    final PoiSearchCallback owner;

    PoiListTypeToken(PoiSearchCallback callback) {
        this.owner = callback;
    }
}
