/*
 * Gson TypeToken subclass that captures List<ContactBean> for BabyContactsHandler's parsing; the
 * owner reference is only stored.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.ContactBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class BabyContactsTypeToken extends TypeToken<List<ContactBean>> {

    final BabyContactsHandler owner;

    BabyContactsTypeToken(BabyContactsHandler handler) {
        this.owner = handler;
    }
}
