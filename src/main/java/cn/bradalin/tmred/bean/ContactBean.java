/*
 * Models one contact and converts it between a database Cursor row read by column name, an Android
 * Parcel and positional String arrays. writeToParcel and createFromParcel must list fields in the
 * same order and with the same types, because a Parcel carries no field names.
 */
package cn.bradalin.tmred.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import cn.bradalin.tmred.utils.CursorReader;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;

public class ContactBean implements Parcelable {
	public int contact_type = 1;// 联系人类型 
	public String phone = "";// 联系人电话 
	public String photo = "";// 联系人头像
	/**
	 * Holds up to two short numbers in order. The Cursor constructor appends shortnumf then
	 * shortnums and skips blank ones, so a lone shortnums value lands at index 0.
	 */
	public ArrayList<String> ext = new ArrayList<String>();
	public int auto_answer;
	public String portrait_url = "";
	public String portrait_id = "";
	public long user_id;
	public String role_name;
	public String name;// 联系人名字
	public long created_at;
	public int order;
	public int gender;
	public int role_type;
	public long ring;
	public int idx;
	public String amr_url = "";
	public int synced;

	public static final Parcelable.Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
		@Override
		public ContactBean[] newArray(int size) {
			return null;
		}

		@Override
		public ContactBean createFromParcel(Parcel parcel) {
			// Reads in exactly the order writeToParcel writes. Changing the order on one side only
			// shifts every later read onto the wrong value.
			ContactBean contact = new ContactBean();
			contact.user_id = parcel.readLong();
			contact.role_name = parcel.readString();
			contact.phone = parcel.readString();
			// If ext was null when written, this yields null. getShortNum1 and getShortNum2 then
			// return an empty string.
			contact.ext = parcel
					.readArrayList(String.class.getClassLoader());
			contact.order = parcel.readInt();
			contact.gender = parcel.readInt();
			contact.contact_type = parcel.readInt();
			contact.name = parcel.readString();
			contact.created_at = parcel.readLong();
			contact.photo = parcel.readString();
			contact.role_type = parcel.readInt();
			contact.portrait_url = parcel.readString();
			contact.portrait_id = parcel.readString();
			contact.ring = parcel.readLong();
			contact.idx = parcel.readInt();
			contact.amr_url = parcel.readString();
			contact.synced = parcel.readInt();
			contact.auto_answer = parcel.readInt();
			return contact;
		}
	};

	public static Parcelable.Creator<ContactBean> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(user_id);
		parcel.writeString(role_name);
		parcel.writeString(phone);
		parcel.writeList(ext);
		parcel.writeInt(order);
		parcel.writeInt(gender);
		parcel.writeInt(contact_type);
		parcel.writeString(name);
		parcel.writeLong(created_at);
		parcel.writeString(photo);
		parcel.writeInt(role_type);
		parcel.writeString(portrait_url);
		parcel.writeString(portrait_id);
		parcel.writeLong(ring);
		parcel.writeInt(idx);
		parcel.writeString(amr_url);
		parcel.writeInt(synced);
		parcel.writeInt(auto_answer);
	}

	public ContactBean() {
	}

	public ContactBean(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		user_id = reader.getLong("_id");
		role_name = reader.getString("roleName");
		name = reader.getString("name");
		contact_type = reader.getInt("contact_type");
		phone = reader.getString("phone");
		created_at = reader.getLong("created_at");
		// Both order and idx are read from the same idx column, so they always match after this
		// constructor.
		order = reader.getInt("idx");
		gender = reader.getInt("gender");
		photo = reader.getString("photo");
		role_type = reader.getInt("role_type");
		portrait_url = reader.getString("portrait_url");
		portrait_id = reader.getString("portrait_id");
		ring = reader.getLong("ring");
		idx = reader.getInt("idx");
		amr_url = reader.getString("amrUrl");
		synced = reader.getInt("synced");
		if (!Utils.isBlank(reader.getString("shortnumf"))) {
			ext.add(reader.getString("shortnumf"));
		}
		if (!Utils.isBlank(reader.getString("shortnums"))) {
			ext.add(reader.getString("shortnums"));
		}
		// auto_answer is read only when its column text is not blank; otherwise it keeps the int
		// default 0.
		if (!Utils.isBlank(reader.getString("auto_answer"))) {
			auto_answer = reader.getInt("auto_answer");
		}
	}

	/**
	 * Builds 13 values including ring, idx, amr_url and synced, with numbers turned into text by
	 * string concatenation. The consumer relies on these positions.
	 */
	public String[] toArrayT2(String group_ids) {
		return new String[] { user_id + "", role_name, phone, ring + "",
				idx + "", amr_url, group_ids, synced + "", photo,
				getShortNum1(), getShortNum2(), portrait_id + "",
				auto_answer + "", };
	}

	/**
	 * Builds 16 values in a fixed order, with group_ids seventh. A null role_name or name stays
	 * null in the array.
	 */
	public String[] toArray(String group_ids) {
		return new String[] { user_id + "", role_name, phone, order + "",
				gender + "", name, group_ids, contact_type + "",
				created_at + "", photo, role_type + "", portrait_url,
				portrait_id, getShortNum1(), getShortNum2(), auto_answer + "" };

	}

	/**
	 * Also builds 16 values, but group_ids moves to the second-last slot and user_id appears both
	 * first and last.
	 */
	public String[] toUpdateArray(String group_ids) {
		return new String[] { user_id + "", role_name, phone, order + "",
				gender + "", name, contact_type + "", created_at + "", photo,
				role_type + "", portrait_url, portrait_id, getShortNum1(),
				getShortNum2(), group_ids, user_id + "", };
	}

	public ArrayList<String> getExt() {
		return ext;
	}

	public String getShortNum1() {
		// Returns an empty string rather than null when ext is null or empty. For ext ["8001"]
		// this gives "8001", and getShortNum2 gives "".
		return ext != null && ext.size() > 0 ? ext.get(0) : "";
	}

	public String getShortNum2() {
		return ext != null && ext.size() > 1 ? ext.get(1) : "";
	}

	/**
	 * Copies fields by plain assignment. ext is assigned by reference, so both objects then share
	 * one list, and adding to one shows in the other.
	 */
	public void clone(ContactBean contactBean) {
		this.user_id = contactBean.user_id;
		this.role_name = contactBean.role_name;
		this.phone = contactBean.phone;
		this.ext = contactBean.ext;
		this.order = contactBean.order;
		this.gender = contactBean.gender;
		this.name = contactBean.name;
		this.contact_type = contactBean.contact_type;
		this.created_at = contactBean.created_at;
		this.photo = contactBean.photo;
		this.role_type = contactBean.role_type;
		this.portrait_url = contactBean.portrait_url;
		this.portrait_id = contactBean.portrait_id;
		this.ring = contactBean.ring;
		this.idx = contactBean.idx;
		this.amr_url = contactBean.amr_url;
		this.synced = contactBean.synced;
	}
}
