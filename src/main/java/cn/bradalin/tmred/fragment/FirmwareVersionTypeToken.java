/*
 * Gson TypeToken subclass whose getType() yields FirmwareVersionBean, so JSON can be parsed into
 * that bean; it keeps a reference to the fragment.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.FirmwareVersionBean;

import com.google.gson.reflect.TypeToken;

class FirmwareVersionTypeToken extends TypeToken<FirmwareVersionBean> {

	private final HomeMoreFuncitonFragment moreFragment;

	FirmwareVersionTypeToken(HomeMoreFuncitonFragment fragment) {
		this.moreFragment = fragment;
	}
}
