/*
 * Place search result with four string fields, passed between screens as a Parcelable.
 */
package cn.bradalin.tmred.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地点搜索结果，字段名同服务器返回的 JSON；可放进 Intent 交给下一页。
 */
public class Poi implements Parcelable {

	public String name;
	public String address;
	public String longitude;
	public String latitude;

	public Poi() {
	}

	/**
	 * Reads the four strings in exactly the order writeToParcel writes them. If one order changes
	 * without the other, fields swap silently.
	 */
	protected Poi(Parcel in) {
		name = in.readString();
		address = in.readString();
		longitude = in.readString();
		latitude = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(longitude);
		dest.writeString(latitude);
	}

	public static final Creator<Poi> CREATOR = new Creator<Poi>() {
		@Override
		public Poi createFromParcel(Parcel in) {
			return new Poi(in);
		}

		@Override
		public Poi[] newArray(int size) {
			return new Poi[size];
		}
	};
}
