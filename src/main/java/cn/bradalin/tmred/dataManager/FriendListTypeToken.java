/*
 * Gson type token whose subclassing fixes List<TMFriendBean>, so getType() lets the friend list
 * callback parse the friends array.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.TMFriendBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FriendListTypeToken extends TypeToken<List<TMFriendBean>> {
    final FriendListCallback owner;

    FriendListTypeToken(FriendListCallback friendListCallback) {
        this.owner = friendListCallback;
    }
}
