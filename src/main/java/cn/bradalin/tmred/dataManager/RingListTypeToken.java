/*
 * Gson TypeToken subclass that captures List<RingBean> for RingListHandler's parsing; the owner
 * field is only stored.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.RingBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class RingListTypeToken extends TypeToken<List<RingBean>> {

    final RingListHandler owner;

    RingListTypeToken(final RingListHandler handler) {
        this.owner = handler;
    }
}
