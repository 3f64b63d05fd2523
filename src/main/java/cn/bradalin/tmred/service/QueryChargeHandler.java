/*
 * Forwards delayed timeout messages (what 4) to QueryChargeService.onTimeout with the query bean
 * carried in msg.obj; other messages are ignored.
 */
package cn.bradalin.tmred.service;

import android.os.Handler;
import android.os.Message;

import cn.bradalin.tmred.bean.QueryChargeBean;

class QueryChargeHandler extends Handler{
	final QueryChargeService service;

	QueryChargeHandler(QueryChargeService service){
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 4){
			service.onTimeout(4, (QueryChargeBean)msg.obj);
		}
	}
}
