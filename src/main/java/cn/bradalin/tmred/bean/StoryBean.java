package cn.bradalin.tmred.bean;

public class StoryBean {

	public String user_id;// 用户id
	public int open; // 是否开启 0关闭 1开启
	public String status;
	public long updated_at; // 更新时间
	public int time; // 播报时间
	public Media media; // 多媒体数据

	/**
	 * Non-static inner class, so a Media instance needs an enclosing StoryBean.
	 */
	public class Media {
		public int length; // 长度
		public String image; // 图片
		public long voice_size; // 声音大小
		public String title; // 标题
		public String voice_url; // 播放地址
		public String supply_name; // 供应商
        public String supply_image;         //供应商头像
	}
}
