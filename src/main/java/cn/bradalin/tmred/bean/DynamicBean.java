/*
 * A feed entry whose private info text Gson parses on demand into either a rank or a step history.
 */
package cn.bradalin.tmred.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class DynamicBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String icon;
	public String content;
	public long stamp;
	public String type;
	private String info;
	public int read;

	/**
	 * Parses info afresh on each call. A null info yields null.
	 */
	public StepRankBean getRank() {
		return new Gson().fromJson(info, StepRankBean.class);
	}

	public StepAllHistoryBean getStepDetailForShare() {
		return new Gson().fromJson(info, StepAllHistoryBean.class);
	}
}
