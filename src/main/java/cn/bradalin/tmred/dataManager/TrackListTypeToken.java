/*
 * Gson type token for List<TrackBean>, used by TrackPageCallback to parse a live page of tracks.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.TrackBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class TrackListTypeToken extends TypeToken<List<TrackBean>> {
    final TrackPageCallback owner;
    TrackListTypeToken(TrackPageCallback owner){
        this.owner = owner;
    }
}
