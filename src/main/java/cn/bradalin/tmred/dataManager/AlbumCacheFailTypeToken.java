/*
 * Gson type token for List<AlbumBean>, used by AlbumListCallback.onFailure to parse album lists
 * from cached response text.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.AlbumBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class AlbumCacheFailTypeToken extends TypeToken<List<AlbumBean>> {
    final AlbumListCallback owner;
    AlbumCacheFailTypeToken(AlbumListCallback owner){
        this.owner = owner;
    }
}
