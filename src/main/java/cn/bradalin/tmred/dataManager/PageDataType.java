/*
 * A Gson TypeToken for BasePageBean wrapping BasePageDataBean, returned by
 * PageDataHandler.getResponseType.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.BasePageBean;
import cn.bradalin.tmred.bean.BasePageDataBean;

import com.google.gson.reflect.TypeToken;

class PageDataType extends TypeToken<BasePageBean<BasePageDataBean>> {
    final PageDataHandler owner;

    PageDataType(PageDataHandler owner) {
        this.owner = owner;
    }
}
