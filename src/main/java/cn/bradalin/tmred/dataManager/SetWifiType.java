/*
 * A Gson TypeToken for BasePageBean wrapping BasePageDataBean, returned by
 * SetWifiHandler.getResponseType.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.BasePageBean;
import cn.bradalin.tmred.bean.BasePageDataBean;

import com.google.gson.reflect.TypeToken;

class SetWifiType extends TypeToken<BasePageBean<BasePageDataBean>> {
    final SetWifiHandler owner;

    SetWifiType(SetWifiHandler owner) {
        this.owner = owner;
    }
}
