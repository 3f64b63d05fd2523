/*
 * A named, versioned emoticon package holding its emoticon list.
 */
package cn.bradalin.tmred.bean;

import java.util.List;

public class EmotionPackageBean {
	public String name;
	public int package_id;
	public List<EmotionBean> emoticons;
	public int version;
}
