/*
 * Gson TypeToken subclass that captures List<ContactBean> for TimoContactInfoHandler's contact
 * parsing; its owner field is only stored, never read here.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.ContactBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class TimoContactListTypeToken extends TypeToken<List<ContactBean>> {

    final TimoContactInfoHandler owner;

    TimoContactListTypeToken(final TimoContactInfoHandler handler) {
        this.owner = handler;
    }
}
