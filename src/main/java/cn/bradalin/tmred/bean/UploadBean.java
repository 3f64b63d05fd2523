/*
 * Public fields with no behaviour; both addresses are filled straight from the upload response.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * 上传图片后服务器给的大图和小图地址。
 */
public class UploadBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String lImage;
	public String sImage;
}
