/*
 * Gson type token for a list of ChatFavorM1Bean, used by FavorListHandler when parsing a live
 * reply.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.ChatFavorM1Bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FavorListTypeToken extends TypeToken<List<ChatFavorM1Bean>> {
    final FavorListHandler handler;

    FavorListTypeToken(FavorListHandler handler) {
        this.handler = handler;
    }
}
