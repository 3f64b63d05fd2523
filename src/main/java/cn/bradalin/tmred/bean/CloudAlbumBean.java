/*
 * Holds one page of cloud album state: the on/off switch, storage figures kept as strings, the
 * upload mode, a more-pages flag and the photo list. There are only plain getters and setters, so
 * nothing here is computed or checked.
 */
package cn.bradalin.tmred.bean;

import cn.bradalin.tmred.gallery.GalleryItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CloudAlbumBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int cloudPhoto_switch;
	private String storage_used;
	private String storage_remain;
	/**
	 * This is an int flag, unlike the boolean has_free_space. The class gives it no meaning beyond
	 * what callers assign.
	 */
	private int has_more;
	private boolean has_free_space;
	private int upload_mode;
	private String storage_total;
	/**
	 * Starts as an empty list, so getPhotoes returns non-null on a fresh object. setPhotoes stores
	 * whatever it is given, including null.
	 */
	private List<GalleryItem> photos = new ArrayList<GalleryItem>();

	public int getCloudPhoto_switch() {
		return cloudPhoto_switch;
	}

	public String getStorage_used() {
		return storage_used;
	}

	public String getStorage_remain() {
		return storage_remain;
	}

	public int getHas_more() {
		return has_more;
	}

	public List<GalleryItem> getPhotoes() {
		return photos;
	}

	public void setCloudPhoto_switch(int cloudPhoto_switch) {
		this.cloudPhoto_switch = cloudPhoto_switch;
	}

	public void setStorage_used(String storage_used) {
		this.storage_used = storage_used;
	}

	public void setStorage_remain(String storage_remain) {
		this.storage_remain = storage_remain;
	}

	public void setHas_more(int has_more) {
		this.has_more = has_more;
	}

	public void setPhotoes(List<GalleryItem> photoes) {
		this.photos = photoes;
	}

	public void setHas_free_space(boolean has_free_space) {
		this.has_free_space = has_free_space;
	}

	public boolean getHas_free_space() {
		return has_free_space;
	}

	public int getUpload_mode() {
		return upload_mode;
	}

	public void setUpload_mode(int upload_mode) {
		this.upload_mode = upload_mode;
	}

	public String getStorage_total() {
		return storage_total;
	}

	public void setStorage_total(String storage_total) {
		this.storage_total = storage_total;
	}

}
