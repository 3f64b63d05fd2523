/*
 * Gson type token for List<ProfileBean>, used when reading the profile list.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.ProfileBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ProfileListTypeToken extends TypeToken<List<ProfileBean>> {}
