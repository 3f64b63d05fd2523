/*
 * Generic server envelope with a status code, a message and a payload of type T; it has only
 * getters, so deserialization fills it.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * 服务器返回的信封：code、message 和 data。
 */
public class BasePageBean<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String message;
	private T data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}
}
