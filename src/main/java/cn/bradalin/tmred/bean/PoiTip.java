/*
 * Place input tip with three string fields, passed between screens as a Parcelable.
 */
package cn.bradalin.tmred.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地点输入提示，字段名同服务器返回的 JSON；可放进 Intent 交给下一页。
 */
public class PoiTip implements Parcelable {

	public String id;
	public String name;
	public String address;

	public PoiTip() {
	}

	/**
	 * Reads id, name and address in the order writeToParcel writes them. The two orders must stay
	 * in step, or values land in the wrong fields.
	 */
	protected PoiTip(Parcel in) {
		id = in.readString();
		name = in.readString();
		address = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(address);
	}

	public static final Creator<PoiTip> CREATOR = new Creator<PoiTip>() {
		@Override
		public PoiTip createFromParcel(Parcel in) {
			return new PoiTip(in);
		}

		@Override
		public PoiTip[] newArray(int size) {
			return new PoiTip[size];
		}
	};
}
