/*
 * Adds no fields of its own; all of its content comes from BasePageDataBean.
 */
package cn.bradalin.tmred.bean;

public class TimoSetSaveTrfcWfiBean extends BasePageDataBean{
	private static final long serialVersionUID = 1L;
	
}
