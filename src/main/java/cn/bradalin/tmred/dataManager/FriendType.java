/*
 * A Gson TypeToken for a single TMFriendBean, used by GetFriendHandler to decode the "data"
 * object.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.TMFriendBean;

import com.google.gson.reflect.TypeToken;

class FriendType extends TypeToken<TMFriendBean> {
    final GetFriendHandler owner;

    FriendType(GetFriendHandler owner) {
        this.owner = owner;
    }
}
