/*
 * Generic TCP push envelope in which subType selects what data holds, with an empty Message type
 * passed on as is.
 */
package cn.bradalin.tmred.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * TCP 通用推送（类型 123）：sub_type 说明 data 装的是哪种内容。
 */
public class TcpCommonBean<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("sub_type")
	private int subType;
	/**
	 * Because T is generic, Gson needs a TypeToken with the concrete type at parse time; without
	 * one, data is not built as T.
	 */
	private T data;
	private Message message;

	public int getSubType() {
		return subType;
	}

	public T getData() {
		return data;
	}

	public Message getMessage() {
		return message;
	}

	/**
	 * 推送附带的消息部分，原样交给监听者。
	 */
	public static class Message implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
