/*
 * Holds one text message and its stamp; the constructors fill number, content and stamp, or only
 * the stamp, or nothing, and showTimeStamp always starts false.
 */
package cn.bradalin.tmred.bean;

public class MsgBean {
	public String phoneNum;// 电话号码
	public String msgContent;// 短信内容
	public long stamp;
	public boolean showTimeStamp;// 是否显示时间

	public MsgBean(String phoneNum, String msgContent, long stamp) {
		this.phoneNum = phoneNum;
		this.msgContent = msgContent;
		this.stamp = stamp;
	}

	public MsgBean() {
		super();
	}

	public MsgBean(long stamp) {
		this.stamp = stamp;
	}

}
