/*
 * Gson TypeToken subclass whose getType yields List<RingBean>; RoleLoadCallback uses it to parse
 * ring JSON into a typed list.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.RingBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class RingListTypeToken extends TypeToken<List<RingBean>> {

		final RoleLoadCallback callback;

		RingListTypeToken(RoleLoadCallback callback) {
			this.callback = callback;
		}
	}
