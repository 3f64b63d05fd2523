/*
 * A Gson TypeToken for NewsListDataBean, made for each reply by NewsListHandler.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.news.NewsListDataBean;

import com.google.gson.reflect.TypeToken;

class NewsListType extends TypeToken<NewsListDataBean> {
    final NewsListHandler owner;

    NewsListType(NewsListHandler owner) {
        this.owner = owner;
    }
}
