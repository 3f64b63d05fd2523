/*
 * Plain holder with public fields and no behaviour; status is kept as free text beside the int own
 * flag.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * 健康勋章，字段名同服务器返回的 JSON；own 为 1 表示已获得。
 */
public class MedalBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public String desc;
	public String icon;
	public int own;
	public String status;
}
