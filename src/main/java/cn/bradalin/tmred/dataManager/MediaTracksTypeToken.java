/*
 * Gson type token whose subclassing fixes List<TrackBean>, so getType() parses the tracks array of
 * a live 200 response.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.TrackBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class MediaTracksTypeToken extends TypeToken<List<TrackBean>> {
    final MediaTracksCallback owner;

    MediaTracksTypeToken(MediaTracksCallback mediaTracksCallback) {
        this.owner = mediaTracksCallback;
    }
}
