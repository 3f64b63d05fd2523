/*
 * Handles the result of saving privacy settings: success shows the toast "设置成功", while a failure
 * code and message are dropped without any feedback.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.BasePageDataBean;
import cn.bradalin.tmred.http.TypedResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

class PrivacySetCallback implements TypedResponseHandler.HttpResultCallback<BasePageDataBean> {

    final TimoSetPrivacyFragment fragment;

    PrivacySetCallback(TimoSetPrivacyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BasePageDataBean bean) {
        UiHelper.showToast("设置成功");
    }

    @Override
    public void onFailure(int code, String msg) {
    }
}
