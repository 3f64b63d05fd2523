/*
 * Gson TypeToken subclass that captures FirmwareVersionBean, so getType() gives the target type
 * for deserialization.
 */
package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.bean.FirmwareVersionBean;

import com.google.gson.reflect.TypeToken;

final class FirmwareVersionTypeTokenB extends TypeToken<FirmwareVersionBean> {
    FirmwareVersionTypeTokenB() {
    }
}
