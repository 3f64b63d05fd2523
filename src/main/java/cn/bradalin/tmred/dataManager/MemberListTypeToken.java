/*
 * Gson type token that yields List<MemberBean> for parsing family members.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.MemberBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class MemberListTypeToken extends TypeToken<List<MemberBean>> {
}
