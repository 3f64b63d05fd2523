package cn.bradalin.tmred.chat;

import cn.bradalin.tmred.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class NoSupportManager {

	private static NoSupportManager mInstance;

	private Map<String, Long> mapStamp;
	private Map<String, Integer> map;

	private NoSupportManager() {
	}

	public static NoSupportManager getInstance() {
		if (mInstance == null) {
			mInstance = new NoSupportManager();
		}
		return mInstance;
	}

	/**
	 * Each call raises the count for this key by one and then recomputes the next allowed show
	 * time from the new count.
	 */
	public void add(String items) {
		if (map == null) {
			map = new HashMap<String, Integer>();
		}
		if (map.get(items) == null) {
			map.put(items, 1);
		} else {
			map.put(items, map.get(items) + 1);
		}

		if (mapStamp == null) {
			mapStamp = new HashMap<String, Long>();
		}
		mapStamp.put(items, getShowTime(items));
	}

	/**
	 * 设置未解锁的动作次数
	 */
	public void put(String items, int nums) {
		if (map == null) {
			map = new HashMap<String, Integer>();
		}
		map.put(items, nums);
	}

	private int get(String items) {
		if (map == null) {
			return 0;
		}
		Integer num = map.get(items);
		if (num == null) {
			return 0;
		}
		return num;
	}

	/**
	 * Returns an absolute time in epoch milliseconds, or 0 when the key has no count.
	 */
	private long getShowTime(String items) {
		int num = get(items);
		LogUtils.d("showNoSupportLayout getShowTime", num + "");
		if (num == 0) {
			return 0;
		}
		// delay in seconds grows quadratically with the count: 5n^2 - 10n + 10
		return System.currentTimeMillis() + (5 * num * num - 10 * num + 10)
				* 1000;
	}

	public long getNextTime(String items) {
		if (mapStamp == null || mapStamp.get(items) == null) {
			return 0;
		}
		// Any stored time more than ten minutes ahead of now is reset to 0.
		if (mapStamp.get(items) - System.currentTimeMillis() > 1000 * 60 * 10) {
			mapStamp.put(items, 0L);
		}
		return mapStamp.get(items);
	}
}
