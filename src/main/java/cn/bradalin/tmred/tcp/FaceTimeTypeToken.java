/*
 * Gson type token for a TcpCommonBean wrapping FaceTimeTcpBean, which keeps the generic type for
 * parsing; it also carries a callback.
 */
package cn.bradalin.tmred.tcp;

import cn.bradalin.tmred.bean.FaceTimeTcpBean;
import cn.bradalin.tmred.bean.TcpCommonBean;

import com.google.gson.reflect.TypeToken;

class FaceTimeTypeToken extends TypeToken<TcpCommonBean<FaceTimeTcpBean>> {
	final TcpPackSocketCallback callback;
	
	FaceTimeTypeToken(TcpPackSocketCallback callback){
		this.callback = callback;
	}
}
