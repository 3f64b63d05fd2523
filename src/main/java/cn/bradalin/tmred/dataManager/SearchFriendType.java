/*
 * A Gson TypeToken for List<TMFriendBean>, used by SearchFriendHandler to decode the "matchs"
 * array.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.TMFriendBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SearchFriendType extends TypeToken<List<TMFriendBean>> {
    final SearchFriendHandler owner;

    SearchFriendType(SearchFriendHandler owner) {
        this.owner = owner;
    }
}
