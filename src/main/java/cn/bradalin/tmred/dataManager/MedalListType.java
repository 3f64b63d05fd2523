/*
 * Gson type token for List<MedalBean>, used to parse stored medal JSON.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.MedalBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class MedalListType extends TypeToken<List<MedalBean>> {}
