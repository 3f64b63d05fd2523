/*
 * Handles TCP messages from the device while the Wi-Fi search fragment is open. A non-empty scan
 * result fills the adapter and shows the list. An empty or null result hides the progress and
 * refresh views and refreshes the footers. A verify reply clears that SSID's loading state, then
 * either records the connection or removes the manually added entry. An add reply clears loading
 * only on failure and records the connection on success.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import cn.bradalin.tmred.bean.BasePageDataBean;
import cn.bradalin.tmred.bean.TcpCommonBean;
import cn.bradalin.tmred.bean.TcpWifiInfoBean;
import cn.bradalin.tmred.bean.TcpWifiOprationBean;
import cn.bradalin.tmred.bean.WifiInfoBean;
import cn.bradalin.tmred.receiver.TcpCommonReceiver;

import java.util.List;

class WifiSearchTcpCallback implements TcpCommonReceiver.Callback {

    final TimoSetSaveTrfcWifiSearchFgment fragment;

    WifiSearchTcpCallback(TimoSetSaveTrfcWifiSearchFgment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBeanReceived(BasePageDataBean bean, TcpCommonBean.Message message) {
        if(bean instanceof TcpWifiInfoBean){
            List<WifiInfoBean> wifis = ((TcpWifiInfoBean) bean).getWifis();
            if(wifis != null && !wifis.isEmpty()){
                fragment.adapter.updateWifiList(wifis);
                fragment.searchProgressBar.setVisibility(View.GONE);
                fragment.refreshView.setVisibility(View.VISIBLE);
                // The loading footer is removed only once real results arrive; an empty scan keeps
                // it and refreshes the footers instead.
                fragment.listView.removeFooterView(fragment.loadingFooter);
            }else{
                fragment.searchProgressBar.setVisibility(View.GONE);
                fragment.refreshView.setVisibility(View.GONE);
                fragment.refreshFooters();
            }
        }else if(bean instanceof TcpWifiOprationBean){
            TcpWifiOprationBean tcpBean = (TcpWifiOprationBean)bean;
            if(TimoSetSaveTrfcAddOrEditFragment.ActionType.verify.getCode() == tcpBean.getOpType()){
                fragment.setWifiLoading(tcpBean.getSsid(), false);
                //验证
                if(tcpBean.authIsSuccess()){
                    // The numeric id is passed as text, so id 12 becomes "12".
                    fragment.onWifiConnected(String.valueOf(tcpBean.getId()), tcpBean.getSsid());
                }else{
                        fragment.removeManualWifi(tcpBean.getSsid());
                }

            }else if(TimoSetSaveTrfcAddOrEditFragment.ActionType.add.getCode() == tcpBean.getOpType()){
                // Unlike verify, a successful add leaves the SSID's loading state set here.
                if(!tcpBean.opIsSuccess()){
                    fragment.setWifiLoading(tcpBean.getSsid(), false);
                }

                if(tcpBean.opIsSuccess()){
                    fragment.onWifiConnected(String.valueOf(tcpBean.getId()), tcpBean.getSsid());
                }
            }
        }

    }
}
