/*
 * A Parcelable ringtone entry holding an id, role name, amr_url, level, photo and portrait id.
 * writeToParcel and CREATOR.createFromParcel handle the six fields in one fixed order: long,
 * String, String, int, String, long. Changing one side without the other shifts every later field.
 */
package cn.bradalin.tmred.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RingBean implements Parcelable {

	public long id;
	public String role_name;
	public String amr_url;
	public int level;
	public String photo;
	public long portrait_id;

	public static final Creator<RingBean> CREATOR = new Creator<RingBean>() {
		@Override
		public RingBean createFromParcel(Parcel source) {
			RingBean ringBean = new RingBean();
			ringBean.id = source.readLong();
			ringBean.role_name = source.readString();
			ringBean.amr_url = source.readString();
			ringBean.level = source.readInt();
			ringBean.photo = source.readString();
			ringBean.portrait_id = source.readLong();
			return ringBean;
		}

		@Override
		public RingBean[] newArray(int size) {
			return new RingBean[size];
		}
	};

	/**
	 * Returns the same shared CREATOR instance that Android uses to rebuild parcels.
	 */
	public static Creator<RingBean> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(role_name);
		dest.writeString(amr_url);
		dest.writeInt(level);
		dest.writeString(photo);
		dest.writeLong(portrait_id);
	}
}
