/*
 * Replaces a location result that lies farther from the last accepted fix than a speed-based bound
 * allows. It keeps a newest-first history of at most six records, and adjust is synchronized so
 * concurrent calls do not interleave their history updates.
 */
package com.evrovan.map.loc;

import java.util.LinkedList;

/**
 * 定位纠偏器
 */
final class LocationAdjuster {
	private LinkedList<LocationRecord> recent = new LinkedList<LocationRecord>();
	
	/**
	 * 添加纪录到最近缓存表
	 */
	private void addRecord(LocationRecord record) {
		recent.addFirst(record);
		while (recent.size() > 6) {
			recent.removeLast();
		}
	}
	
	/**
	 * 对 定位结果进行纠偏
	 */
	public final synchronized LocResult adjust(LocResult result) {
		// With Consts.adjustFlag off, results pass through and no history is recorded.
		if (!Consts.adjustFlag) {
			return result;
		}
		SGLocation current = result.getLocation();
		if (result.getCode() != 0 || current == null) {
			addRecord(new LocationRecord());
			return result;
		}
		LocationRecord record = new LocationRecord(current);
		LocationRecord lastGood = recent.isEmpty()?null:recent.getFirst();
		// A fresh history, a failed previous result or a previous replacement makes this fix
		// accepted unconditionally.
		if (lastGood == null || lastGood.location == null || lastGood.adjusted) {
			addRecord(record);
			return result;
		}
		
		// Uses the lowest speed to any of the newest five fixes within 300000 of now, raised to at
		// least 40.0, or 40.0 when none qualify.
		double topSpeed = Double.MAX_VALUE;
		long now = current.getCreateTime();
		int len = Math.min(5, recent.size());
		for (int i = 0; i < len; ++i) {
			SGLocation other = recent.get(i).location;
			if (other != null) {
				if (now - other.getCreateTime() > 300000) { //  5 min
					break;
				}
				topSpeed = Math.min(topSpeed, SGLocation.distanceBetween(current, other)/(now - other.getCreateTime()));
			}
		}
		
		if (topSpeed == Double.MAX_VALUE) {
			topSpeed = 40.0;
		} else {
			topSpeed = Math.max(40.0, topSpeed);
		}

		// Speed 40.0, 10 elapsed and accuracies 100 and 50 give max(400, 150) = 400; a farther fix
		// is replaced by deriveFrom and its record marked adjusted.
		double maxDistance = Math.max(topSpeed * Math.max(5L, now - lastGood.location.getCreateTime()), current.accuracy + lastGood.location.accuracy);
		double distance = SGLocation.distanceBetween(current, lastGood.location);
		if (distance > maxDistance) {
			addRecord(record);
			record.adjusted = true;
			LocResult ret = new LocResult(SGLocation.deriveFrom(current, lastGood.location));
			return ret;
		} else {
			addRecord(record);
			return result;
		}
	}
}
