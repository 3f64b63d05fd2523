/*
 * A Gson TypeToken for NewsContentDataBean, built for each reply by NewsContentHandler to decode
 * one article.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.news.NewsContentDataBean;

import com.google.gson.reflect.TypeToken;

class NewsContentType extends TypeToken<NewsContentDataBean> {
    final NewsContentHandler owner;

    NewsContentType(NewsContentHandler owner) {
        this.owner = owner;
    }
}
