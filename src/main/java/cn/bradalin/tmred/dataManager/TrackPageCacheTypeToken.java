/*
 * Gives Gson the List<TrackBean> type through getType(), so parsed cache JSON becomes TrackBean
 * elements and not generic maps.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.TrackBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token that keeps the generic element type List<TrackBean> at runtime; the owner field
 * only holds the callback that created it.
 */
class TrackPageCacheTypeToken extends TypeToken<List<TrackBean>> {
    final TrackPageCallback owner;

    TrackPageCacheTypeToken(TrackPageCallback trackPageCallback) {
        this.owner = trackPageCallback;
    }
}
