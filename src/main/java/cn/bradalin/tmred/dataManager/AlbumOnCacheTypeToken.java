/*
 * Gson type token for List<AlbumBean>, used when AlbumListCallback.onCache parses cached album
 * text.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.AlbumBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class AlbumOnCacheTypeToken extends TypeToken<List<AlbumBean>> {
    final AlbumListCallback owner;
    AlbumOnCacheTypeToken(AlbumListCallback owner){
        this.owner = owner;
    }
}
