/*
 * Gives Gson the EmotionBean type through a TypeToken subclass, keeping a reference to the
 * callback that created it.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.EmotionBean;

import com.google.gson.reflect.TypeToken;

class EmotionTypeToken extends TypeToken<EmotionBean> {

    final EmotionCallback callback;

    EmotionTypeToken(EmotionCallback callback) {
        this.callback = callback;
    }
}
