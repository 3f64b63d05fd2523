/*
 * Gson type token whose subclassing fixes List<TrackBean>, so getType() can parse the cached
 * tracks read after a failed request.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.TrackBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FailureTracksTypeToken extends TypeToken<List<TrackBean>> {
    final MediaTracksCallback owner;

    FailureTracksTypeToken(MediaTracksCallback mediaTracksCallback) {
        this.owner = mediaTracksCallback;
    }
}
