/*
 * Gson type token for a list of ChatFavorM1Bean, used by FavorListHandler when parsing the cached
 * page.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.ChatFavorM1Bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FavorCacheTypeToken extends TypeToken<List<ChatFavorM1Bean>> {
    final FavorListHandler handler;

    FavorCacheTypeToken(FavorListHandler handler) {
        this.handler = handler;
    }
}
