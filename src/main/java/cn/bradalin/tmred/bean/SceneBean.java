/*
 * Holds a scene schedule: two daily time windows in minutes from midnight, a seven-character day
 * mask, a watch mode, and a list of Setting entries. It extends BasePageDataBean. The defaults
 * give windows of 480 to 720 and 840 to 960 on the first five days of the mask.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SceneBean extends BasePageDataBean {

	private int scenestate;
	/**
	 * Minutes since midnight: 480 is 8 × 60, which is 08:00, and the end value 720 is 12:00.
	 */
	private int scenestart = 480; //8点
	private int sceneend = 720; //12点

	/**
	 * A second window: 840 is 14 × 60, which is 14:00, and 960 is 16:00.
	 */
	private int scenestart2 = 840;
	private int sceneend2 =960;
	private int modified;
	private int watch_mode = 1; //手表模式
	/**
	 * Seven characters, one per day; '1' switches that day on. The default turns on the first five
	 * positions and turns off the last two.
	 */
	private String scenedays = "1111100";
	private int holidays_exclude;

	/**
	 * Initialized to an empty list, so it is non-null unless the public field is replaced.
	 */
	public ArrayList<Setting> setting = new ArrayList<>();

	public int getScenestate() {
		return scenestate;
	}

	public void setScenestate(int scenestate) {
		this.scenestate = scenestate;
	}

	public int getScenestart() {
		return scenestart;
	}

	public void setScenestart(int scenestart) {
		this.scenestart = scenestart;
	}

	public int getSceneend() {
		return sceneend;
	}

	public void setSceneend(int sceneend) {
		this.sceneend = sceneend;
	}

	public int getScenestart2() {
		return scenestart2;
	}

	public void setScenestart2(int scenestart2) {
		this.scenestart2 = scenestart2;
	}

	public int getSceneend2() {
		return sceneend2;
	}

	public void setSceneend2(int sceneend2) {
		this.sceneend2 = sceneend2;
	}

	public int getWatch_mode() {
		return watch_mode;
	}

	public void setWatch_mode(int watch_mode) {
		this.watch_mode = watch_mode;
	}

	public String getScenedays() {
		return scenedays;
	}

	public void setScenedays(String scenedays) {
		this.scenedays = scenedays;
	}

	public int getModified() {
		return modified;
	}

	public void setModified(int modified) {
		this.modified = modified;
	}

	public int getHolidays_exclude() {
		return holidays_exclude;
	}

	public void setHolidays_exclude(int holidays_exclude) {
		this.holidays_exclude = holidays_exclude;
	}

	/**
	 * Static and Serializable, so Setting entries can be created and serialized without an
	 * enclosing SceneBean.
	 */
	public static class Setting implements Serializable {
		public int start;      //开始
		public int end;        //结束
		/**
		 * This and watch_mode start at -1, not 0, so an entry never assigned can be told apart
		 * from one set to 0.
		 */
		public int state = -1;     // 状态

		public int watch_mode =-1;     //手表模式
		public String days;    //days为7位二进制 0表示关闭 1表示开启
	}
}
