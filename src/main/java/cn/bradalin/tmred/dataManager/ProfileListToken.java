/*
 * Gson type token for List<ProfileBean>, used when building the profile map.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.ProfileBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ProfileListToken extends TypeToken<List<ProfileBean>> {}
