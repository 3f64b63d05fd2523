/*
 * Holds a user's step target, current steps and min/max step bounds, and toJSONString serializes
 * them with a new Gson using the field names as keys.
 */
package cn.bradalin.tmred.bean;

import com.google.gson.Gson;

public class HealthParentBean {
	
	public String userid;
	public int target;
	public int steps;
	
	public int min_step;
	public int max_step;
	
	public HealthParentBean(){}
	
	public String toJSONString(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
}
