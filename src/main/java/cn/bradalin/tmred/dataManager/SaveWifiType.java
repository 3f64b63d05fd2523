/*
 * A Gson TypeToken for BasePageBean wrapping TimoSetSaveTrfcWifiInfoBean, returned by
 * SaveWifiHandler.getResponseType.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.BasePageBean;
import cn.bradalin.tmred.bean.TimoSetSaveTrfcWifiInfoBean;

import com.google.gson.reflect.TypeToken;

class SaveWifiType extends TypeToken<BasePageBean<TimoSetSaveTrfcWifiInfoBean>> {
    final SaveWifiHandler owner;

    SaveWifiType(SaveWifiHandler owner) {
        this.owner = owner;
    }
}
