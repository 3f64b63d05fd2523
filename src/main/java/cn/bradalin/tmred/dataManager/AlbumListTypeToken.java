/*
 * Gson type token for List<AlbumBean>, used when AlbumListCallback parses a live album response.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.AlbumBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class AlbumListTypeToken extends TypeToken<List<AlbumBean>> {
    final AlbumListCallback owner;
    AlbumListTypeToken(AlbumListCallback owner){
        this.owner = owner;
    }
}
