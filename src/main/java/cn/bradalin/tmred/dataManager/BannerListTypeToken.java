/*
 * Gson type token for List<FeedItemBean.Imgs>, used by FeedLoadHandler to parse the banner array.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.social.FeedItemBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class BannerListTypeToken extends TypeToken<List<FeedItemBean.Imgs>> {
    final FeedLoadHandler owner;

    BannerListTypeToken(FeedLoadHandler feedHandler) {
        super();
        this.owner = feedHandler;
    }
}
