/*
 * Gson type token for a TcpCommonBean wrapping TcpWifiInfoBean, which keeps the generic type for
 * parsing; it also carries a callback.
 */
package cn.bradalin.tmred.tcp;

import cn.bradalin.tmred.bean.TcpCommonBean;
import cn.bradalin.tmred.bean.TcpWifiInfoBean;

import com.google.gson.reflect.TypeToken;

class WifiInfoTypeToken extends TypeToken<TcpCommonBean<TcpWifiInfoBean>> {
	final TcpPackSocketCallback callback;

	WifiInfoTypeToken(TcpPackSocketCallback callback){
		this.callback = callback;
	}
}
