/*
 * One emoticon entry with its image URLs, tag and position.
 */
package cn.bradalin.tmred.bean;

public class EmotionBean {
	public int type;
	public String id_index;
	public String url;
	public String id;
	public String static_url;
	public String tag;
	public int index;
}
