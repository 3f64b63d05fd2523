/*
 * Gson TypeToken subclass whose getType() yields List<FenceBean>, used by FenceListHttpHandler to
 * parse the fence array.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.FenceBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FenceListTypeToken extends TypeToken<List<FenceBean>> {
    final FenceListHttpHandler parent;

    FenceListTypeToken(FenceListHttpHandler fenceListHttpHandler) {
        this.parent = fenceListHttpHandler;
    }
}
