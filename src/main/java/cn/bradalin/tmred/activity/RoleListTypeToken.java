/*
 * Gson type token that captures the generic type List<RoleBean>, so a JSON array can be read into
 * that list.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.RoleBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class RoleListTypeToken extends TypeToken<List<RoleBean>> {

    final RoleChoiceListCallback owner;

    RoleListTypeToken(RoleChoiceListCallback owner) {
        this.owner = owner;
    }
}
