/*
 * Gson type token whose subclassing fixes List<TrackBean>, so getType() yields the generic list
 * type for parsing cached tracks.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.TrackBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CacheTracksTypeToken extends TypeToken<List<TrackBean>> {
    final MediaTracksCallback owner;

    CacheTracksTypeToken(MediaTracksCallback mediaTracksCallback) {
        this.owner = mediaTracksCallback;
    }
}
