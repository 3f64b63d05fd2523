package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * 地点输入提示，字段名同服务器返回的 JSON。
 */
public class PoiTip implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String address;
}
