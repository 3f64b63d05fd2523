package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.FirmwareVersionBean;

import com.google.gson.reflect.TypeToken;

/**
 * Captures the generic type FirmwareVersionBean so Gson can deserialize into it.
 */
class TimoFirmwareVersionTypeToken extends TypeToken<FirmwareVersionBean> {

    final TimoFragment fragment;

    TimoFirmwareVersionTypeToken(TimoFragment fragment) {
        this.fragment = fragment;
    }
}
