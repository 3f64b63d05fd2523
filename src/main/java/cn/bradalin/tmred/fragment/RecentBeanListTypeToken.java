/*
 * Gson TypeToken whose getType() yields List<RecentBean>; InterceptCallRecentRequest uses it to
 * parse the recents array.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.RecentBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class RecentBeanListTypeToken extends TypeToken<List<RecentBean>> {

	private final InterceptCallRecentRequest parentRequest;

	RecentBeanListTypeToken(InterceptCallRecentRequest request) {
		this.parentRequest = request;
	}
}
