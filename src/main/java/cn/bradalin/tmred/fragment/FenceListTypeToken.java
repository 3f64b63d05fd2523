/*
 * Captures the List<FenceBean> type so that Gson can deserialize the fences JSON into that list.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.FenceBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FenceListTypeToken extends TypeToken<List<FenceBean>> {
    final FenceListCallback callback;

    FenceListTypeToken(FenceListCallback callback) {
        super();
        this.callback = callback;
    }
}
