package cn.bradalin.tmred.bean;

/**
 * Health report fields; the field names are the JSON keys and must not be renamed on their own.
 */
public class MedicalReportBean {
	public String user_id;
	
	public String weight_desc;// （String）小朋友的体重情况
	public String bmi_desc;// （String）小朋友的bmi情况
	public	float weight_percentile;// （float）体重分位值
	public float bmi_percentile;// bmi分位值
	
	public int min_step;//每日小朋友的最低走路步数
	public int max_step;// 每日小朋友的最高走路步数
	public int target_step;//小朋友的每日目标步数
	public int suggest_step;//建议走路步数
	
	public String suggestion;// 报告建议
	
	public float percentile1;//第一挡位比例
	public float percentile2;//第二挡位比例
	public float percentile3;//第三挡位比例
}
