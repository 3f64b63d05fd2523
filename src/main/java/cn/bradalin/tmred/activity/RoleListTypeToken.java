package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.RoleBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The subclass captures List<RoleBean> as a generic type for Gson.
 */
class RoleListTypeToken extends TypeToken<List<RoleBean>> {

    final RoleListCallback2 owner;

    RoleListTypeToken(RoleListCallback2 owner) {
        this.owner = owner;
    }
}
