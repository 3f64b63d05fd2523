/*
 * Carries only the result code, kept as a String, so a success check compares text.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * 取数据接口的返回，code 为 "200" 表示成功。
 */
public class ObtainResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	public String getCode() {
		return code;
	}
}
