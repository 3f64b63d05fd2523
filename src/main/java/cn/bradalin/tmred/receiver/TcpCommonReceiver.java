/*
 * Unpacks the TcpCommonBean from the "common_bean" extra on the common TCP action and passes its
 * payload, cast according to the sub-type, to the Callback with the bean's message.
 */
package cn.bradalin.tmred.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.bradalin.tmred.bean.BasePageDataBean;
import cn.bradalin.tmred.bean.TcpCommonBean;
import cn.bradalin.tmred.bean.TcpCommonBean.Message;
import cn.bradalin.tmred.bean.TcpTogglerBean;
import cn.bradalin.tmred.bean.TcpWifiInfoBean;
import cn.bradalin.tmred.bean.TcpWifiOprationBean;

public class TcpCommonReceiver extends BroadcastReceiver {

	public static interface Callback {
		/**
		 * Generic, so each sub-type's bean reaches the same method with its concrete type.
		 */
		public <T extends BasePageDataBean> void onBeanReceived(T Data, Message message);
	}

	private Callback listener;

	/**
	 * Instances come only from create(); a null listener is allowed and turns every broadcast into
	 * a no-op.
	 */
	private TcpCommonReceiver(Callback listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.evrovan.x1.tcp.action.common")) {
			TcpCommonBean input = (TcpCommonBean) intent.getSerializableExtra("common_bean");
			// Only sub-types 13, 10 and 8 are handled, each casting getData() to its own bean
			// class; any other sub-type is dropped silently.
			switch (input.getSubType()) {

				case 13: {
					TcpWifiInfoBean info = (TcpWifiInfoBean) input.getData();
					if (null != listener) {
						listener.onBeanReceived(info, input.getMessage());
					}
				}
					break;
				case 10: {
					TcpWifiOprationBean op = (TcpWifiOprationBean) input.getData();
					if (null != listener) {
						listener.onBeanReceived(op, input.getMessage());
					}
				}
					break;
				case 8: {
					TcpTogglerBean input2 = (TcpTogglerBean) input.getData();
					if (null != listener) {
						listener.onBeanReceived(input2, input.getMessage());
					}
				}
					break;
			}
		}
	}

	public static TcpCommonReceiver create(Callback listener) {
		return new TcpCommonReceiver(listener);
	}
}
