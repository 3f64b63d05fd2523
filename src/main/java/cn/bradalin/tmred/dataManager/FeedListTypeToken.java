/*
 * Gson type token for List<FeedItemBean>, used by FeedLoadHandler to parse the feeds array.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.social.FeedItemBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FeedListTypeToken extends TypeToken<List<FeedItemBean>> {
    final FeedLoadHandler owner;

    FeedListTypeToken(FeedLoadHandler feedHandler) {
        super();
        this.owner = feedHandler;
    }
}
