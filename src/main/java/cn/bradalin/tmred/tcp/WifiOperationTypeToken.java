/*
 * Gson type token for a TcpCommonBean wrapping TcpWifiOprationBean, which keeps the generic type
 * for parsing; it also carries a callback.
 */
package cn.bradalin.tmred.tcp;

import cn.bradalin.tmred.bean.TcpCommonBean;
import cn.bradalin.tmred.bean.TcpWifiOprationBean;

import com.google.gson.reflect.TypeToken;

class WifiOperationTypeToken extends TypeToken<TcpCommonBean<TcpWifiOprationBean>> {
	final TcpPackSocketCallback callback;

	WifiOperationTypeToken(TcpPackSocketCallback callback){
		this.callback = callback;
	}
}
