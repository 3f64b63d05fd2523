package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * 地点搜索结果，字段名同服务器返回的 JSON。
 */
public class Poi implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String address;
	public String longitude;
	public String latitude;
}
