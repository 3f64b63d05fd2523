package com.evrovan.map.loc;

/**
 * A result kept for adjustment; a null location stands for a failed fix.
 */
final class LocationRecord {
	SGLocation location = null;
	boolean adjusted = false;

	LocationRecord() {
	}

	LocationRecord(SGLocation location) {
		this.location = location;
	}
}
