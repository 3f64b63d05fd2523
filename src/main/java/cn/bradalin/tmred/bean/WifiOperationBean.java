/*
 * Adds no fields or behaviour; every field and check comes from TcpWifiOprationBean.
 */
package cn.bradalin.tmred.bean;

/**
 * TcpWifiOprationBean 的另一个名字：TCP 推来的 WiFi 操作结果按此名解析。
 */
public class WifiOperationBean extends TcpWifiOprationBean {

	private static final long serialVersionUID = 1L;
}
