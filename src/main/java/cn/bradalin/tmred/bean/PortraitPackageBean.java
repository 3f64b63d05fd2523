/*
 * Describes a versioned image package with a name, version, package id and a list of Portraits
 * entries, each holding id, tag, level, url and type; the list stays null until assigned.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PortraitPackageBean implements Serializable {
	/**
	 * 图像包实体类
	 */
	private static final long serialVersionUID = 1L;
	public String name;// 包名
	public int version;// 版本号
	public int package_id;// 包ID
	public ArrayList<Portraits> portraits;// 图像包内容

	public static class Portraits implements Serializable{
		private static final long serialVersionUID = 1L;
		public String id;// 图像Id
		public String tag;// 图像name
		public int level;// 图像等级
		public String url;// 图像Url
		public int type;// 图像类型
	}
}
