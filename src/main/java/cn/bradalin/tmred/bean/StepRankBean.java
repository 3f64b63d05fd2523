/*
 * Step ranking that the server returns and screens pass along as a Parcelable. The outer bean
 * holds the summary (type, content, step and stamp) and a list of Order rows, each itself
 * Parcelable. Both classes read their fields back in the same order they write them.
 */
package cn.bradalin.tmred.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 步数排行榜，字段名同服务器返回的 JSON：type 说明是哪种排行，order 是排名列表。
 */
public class StepRankBean implements Parcelable {

	private int type;
	private String content;
	private int step;
	private long stamp;
	private List<Order> order;

	public StepRankBean() {
	}

	/**
	 * The read order (int, String, int, long, list) must mirror writeToParcel.
	 * createTypedArrayList rebuilds each row through Order.CREATOR.
	 */
	protected StepRankBean(Parcel in) {
		type = in.readInt();
		content = in.readString();
		step = in.readInt();
		stamp = in.readLong();
		order = in.createTypedArrayList(Order.CREATOR);
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public int getStep() {
		return step;
	}

	public long getStamp() {
		return stamp;
	}

	public List<Order> getOrder() {
		return order;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(content);
		dest.writeInt(step);
		dest.writeLong(stamp);
		// A null list is written as an empty one, so after a round trip order is never null: null
		// on the sender becomes an empty list on the receiver.
		dest.writeTypedList(order == null ? new ArrayList<Order>() : order);
	}

	public static final Creator<StepRankBean> CREATOR = new Creator<StepRankBean>() {
		@Override
		public StepRankBean createFromParcel(Parcel in) {
			return new StepRankBean(in);
		}

		@Override
		public StepRankBean[] newArray(int size) {
			return new StepRankBean[size];
		}
	};

	/**
	 * 排行里的一位：名次、昵称、头像和步数。
	 */
	public static class Order implements Parcelable {
		public int rank;
		public String name;
		public String head;
		public int step;

		public Order() {
		}

		/**
		 * Mirrors writeToParcel: rank, name, head, then step.
		 */
		protected Order(Parcel in) {
			rank = in.readInt();
			name = in.readString();
			head = in.readString();
			step = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(rank);
			dest.writeString(name);
			dest.writeString(head);
			dest.writeInt(step);
		}

		public static final Creator<Order> CREATOR = new Creator<Order>() {
			@Override
			public Order createFromParcel(Parcel in) {
				return new Order(in);
			}

			@Override
			public Order[] newArray(int size) {
				return new Order[size];
			}
		};
	}
}
