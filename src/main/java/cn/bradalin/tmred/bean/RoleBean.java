/*
 * A Parcelable role entry holding a name, level, photo and spell. writeToParcel and
 * CREATOR.createFromParcel handle the fields in the same order: String, int, String, String. Any
 * added field must go at the same position in both.
 */
package cn.bradalin.tmred.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RoleBean implements Parcelable {

	public String role_name;

	public int level;

	public String photo;
	// 拼音
	public String spell;

	/**
	 * Reads role_name, level, photo and spell in exactly the order writeToParcel writes them.
	 */
	public static final Creator<RoleBean> CREATOR = new Creator<RoleBean>() {
		@Override
		public RoleBean createFromParcel(Parcel source) {
			RoleBean roleBean = new RoleBean();
			roleBean.role_name = source.readString();
			roleBean.level = source.readInt();
			roleBean.photo = source.readString();
			roleBean.spell = source.readString();
			return roleBean;
		}

		@Override
		public RoleBean[] newArray(int size) {
			return new RoleBean[size];
		}
	};

	public static Creator<RoleBean> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(role_name);
		dest.writeInt(level);
		dest.writeString(photo);
		dest.writeString(spell);

	}

}
