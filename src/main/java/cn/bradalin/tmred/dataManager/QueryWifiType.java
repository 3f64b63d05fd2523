/*
 * A Gson TypeToken for BasePageBean wrapping BasePageDataBean, returned by
 * QueryWifiHandler.getResponseType.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.BasePageBean;
import cn.bradalin.tmred.bean.BasePageDataBean;

import com.google.gson.reflect.TypeToken;

class QueryWifiType extends TypeToken<BasePageBean<BasePageDataBean>> {
    final QueryWifiHandler owner;

    QueryWifiType(QueryWifiHandler owner) {
        this.owner = owner;
    }
}
