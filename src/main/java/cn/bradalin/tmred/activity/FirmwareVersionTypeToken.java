/*
 * Gson TypeToken subclass that fixes FirmwareVersionBean as the target type for deserialization
 * and holds the owning activity.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.FirmwareVersionBean;

import com.google.gson.reflect.TypeToken;

class FirmwareVersionTypeToken extends TypeToken<FirmwareVersionBean> {

	final FirmwareVersionActivity activity;

	FirmwareVersionTypeToken(FirmwareVersionActivity activity) {
		this.activity = activity;
	}

}
