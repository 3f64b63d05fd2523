/*
 * Gson type token whose subclassing fixes BasePageBean<TimoSetPrivacyStatusBean>, giving the full
 * nested generic type of a privacy status response.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.BasePageBean;
import cn.bradalin.tmred.bean.TimoSetPrivacyStatusBean;

import com.google.gson.reflect.TypeToken;

class PrivacyStatusPageTypeToken extends TypeToken<BasePageBean<TimoSetPrivacyStatusBean>> {
    final PrivacyStatusRequest owner;

    PrivacyStatusPageTypeToken(PrivacyStatusRequest privacyStatusRequest) {
        this.owner = privacyStatusRequest;
    }
}
