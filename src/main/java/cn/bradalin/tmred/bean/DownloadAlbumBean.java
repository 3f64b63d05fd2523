package cn.bradalin.tmred.bean;

public class DownloadAlbumBean {
	// 下载状态
	public int status = Integer.MAX_VALUE;
	// 下载的空间
	public long downloadSize;
	// 相册信息
	public AlbumBean albumBean;
	// 已下载的照片
	public int downloadedCount;
	// 总的照片数量
	public int downloadTotal;
}
