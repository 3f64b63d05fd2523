/*
 * Holds one history entry for the adjuster: a location (null for a failed result) and whether that
 * fix was replaced.
 */
package com.evrovan.map.loc;

final class LocationRecord {
	SGLocation location = null;
	boolean adjusted = false;

	LocationRecord() {
	}

	LocationRecord(SGLocation location) {
		this.location = location;
	}

	long getTime() {
		return location == null ? 0 : location.getCreateTime();
	}

	String getProvider() {
		return location != null && location.getType() == SGLocation.TYPE_GPS ? "gps" : "network";
	}
}
