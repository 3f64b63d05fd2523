/*
 * Its getType() yields the full List<ProfileBean> type, which a plain List.class cannot give Gson.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.ProfileBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing TypeToken keeps the List<ProfileBean> element type for Gson. The owner is only held,
 * never read.
 */
class ProfileListResponseTypeToken extends TypeToken<List<ProfileBean>> {
    final ProfileListCallback owner;
    ProfileListResponseTypeToken(ProfileListCallback owner){
        this.owner = owner;
    }
}
