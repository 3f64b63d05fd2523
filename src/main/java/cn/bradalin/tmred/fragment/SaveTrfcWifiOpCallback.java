/*
 * Handles the device's TCP reply to verifying or adding a Wi-Fi entry from the add/edit fragment.
 * For either op type, it hides the loading state and re-enables save. Success closes the fragment
 * and clears saveFailed; failure sets saveFailed. Beans of other types or with other op codes are
 * ignored.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.BasePageDataBean;
import cn.bradalin.tmred.bean.TcpCommonBean;
import cn.bradalin.tmred.bean.TcpWifiOprationBean;
import cn.bradalin.tmred.receiver.TcpCommonReceiver;

class SaveTrfcWifiOpCallback implements TcpCommonReceiver.Callback {

    final TimoSetSaveTrfcAddOrEditFragment fragment;

    SaveTrfcWifiOpCallback(TimoSetSaveTrfcAddOrEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBeanReceived(BasePageDataBean bean, TcpCommonBean.Message message) {
        if(bean instanceof TcpWifiOprationBean){
            TcpWifiOprationBean tcpBean = (TcpWifiOprationBean)bean;
            // A verify succeeds by authIsSuccess, while an add succeeds by opIsSuccess.
            if(tcpBean.getOpType() == TimoSetSaveTrfcAddOrEditFragment.ActionType.verify.getCode()){
                //验证
                fragment.hideLoading();
                fragment.saveButton.setEnabled(true);
                if(tcpBean.authIsSuccess()){
                    fragment.closeFragment();
                    fragment.saveFailed = false;
                }else{
                    fragment.saveFailed = true;
                }

            }else if(tcpBean.getOpType() == TimoSetSaveTrfcAddOrEditFragment.ActionType.add.getCode()){
                fragment.hideLoading();
                fragment.saveButton.setEnabled(true);
                if(tcpBean.opIsSuccess()){
                    // A successful add also marks the entry available (1) before closing the
                    // fragment.
                    fragment.wifiInfo.setIsAvaliable(1);
                    fragment.closeFragment();
                    fragment.saveFailed = false;
                }else{
                    fragment.saveFailed = true;
                }

            }
        }
    }
}
