/*
 * Carries one geofence record (id, coordinates, range, name, address, caption, snapshot and tag)
 * between a database cursor, Android Parcels and positional string arrays. A row is read through
 * CursorReader by column name. CREATOR rebuilds the object from a Parcel in the same fixed order
 * that writeToParcel writes it. toArray and toArrayLastId flatten the fields into string arrays
 * for callers that use them by position.
 */
package cn.bradalin.tmred.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import cn.bradalin.tmred.utils.CursorReader;

public class FenceBean implements Parcelable {

	int id;
	double longitude;
	double latitude;
	String range;
	String name;
	String address;
	String caption;
	String snapshot;
	String tag;

	public FenceBean() {
	}

	/**
	 * Reads each value by column name from the cursor's current row; id comes from the column
	 * "_id", not "id".
	 */
	public FenceBean(Cursor cursor) {

		CursorReader reader = new CursorReader(cursor);
		id = reader.getInt("_id");
		longitude = reader.getDouble("longitude");
		latitude = reader.getDouble("latitude");
		range = reader.getString("range");
		name = reader.getString("name");
		caption = reader.getString("caption");
		address = reader.getString("address");
		snapshot = reader.getString("snapshot");
		tag = reader.getString("tag");

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getRange() {
		return range;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}

	/**
	 * narrow_snapshot is not read from the cursor, not written to a Parcel and not in either
	 * array, so only its setter gives it a value.
	 */
	private String narrow_snapshot;

	public String getNarrow_snapshot() {
		return narrow_snapshot;
	}

	public void setNarrow_snapshot(String narrow_snapshot) {
		this.narrow_snapshot = narrow_snapshot;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		// A null address is replaced by "" and stored, so after the first call the field stays
		// non-null and is later written to a Parcel as "".
		if (address == null) {
			address = "";
		}
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public static final Parcelable.Creator<FenceBean> CREATOR = new Parcelable.Creator<FenceBean>() {
		@Override
		public FenceBean createFromParcel(Parcel source) {
			// Reads fields in exactly the order writeToParcel writes them, with caption before
			// address; changing one order without the other shifts every later string into the
			// wrong field.
			FenceBean fence = new FenceBean();
			fence.id = source.readInt();
			fence.longitude = source.readDouble();
			fence.latitude = source.readDouble();
			fence.range = source.readString();
			fence.name = source.readString();
			fence.caption = source.readString();
			fence.address = source.readString();
			fence.snapshot = source.readString();
			fence.tag = source.readString();

			return fence;
		}

		@Override
		public FenceBean[] newArray(int size) {
			return null;
		}
	};

	public static Parcelable.Creator<FenceBean> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match createFromParcel: id, longitude, latitude, range, name, caption,
		// address, snapshot, tag.
		dest.writeInt(id);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeString(range);
		dest.writeString(name);
		dest.writeString(caption);
		dest.writeString(address);
		dest.writeString(snapshot);
		dest.writeString(tag);

	}

	/**
	 * Numbers become strings by concatenation, so id 7 and longitude 116.5 give "7" and "116.5";
	 * here address comes before caption, unlike the Parcel order.
	 */
	public String[] toArray() {
		return new String[] { id + "", longitude + "", latitude + "", range,
				name, address, caption, snapshot, tag };
	}

	/**
	 * Same values as toArray, with address still before caption, but id moved from the first slot
	 * to the last, e.g. {"116.5", ..., "7"}.
	 */
	public String[] toArrayLastId() {
		return new String[] { longitude + "", latitude + "", range, name,
				address, caption, snapshot, tag, id + "" };
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

}
