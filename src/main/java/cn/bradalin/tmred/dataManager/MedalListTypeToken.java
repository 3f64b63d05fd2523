/*
 * Gson type token for List<MedalBean>, used by MedalListCallback to parse the medal list.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.MedalBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class MedalListTypeToken extends TypeToken<List<MedalBean>> {
    final MedalListCallback owner;
    MedalListTypeToken(MedalListCallback owner){
        this.owner = owner;
    }

}
