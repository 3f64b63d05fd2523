/*
 * Serializes a RequestData snapshot into a compact tagged binary request and returns it as a
 * string. build() writes an 8-byte plain header: four fixed bytes, then the low 32 bits of the
 * base time. It then writes a body of sections in a fixed order, each opening with a one-byte tag
 * and usually a one-byte count of what follows. The body is zero-padded to a multiple of 16 bytes
 * and passed with the header to EncodeUtil.encode. The plain header followed by the encoded body
 * is turned into the final string by HttpUtils.encode.
 */
package com.evrovan.map.loc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

final class BinaryRequestBuilder {
	private RequestData requestData = null;
	/**
	 * -1 means unset; build fills it from LocUtils.now() on its first call and reuses it
	 * afterwards, so every age written in one request is measured from the same instant.
	 */
	private long baseTime = -1;

	/**
	 * Lets a record with a null name write a zero length byte and no name bytes.
	 */
	private static final byte[] EMPTY_BYTES = new byte[0];

	public BinaryRequestBuilder(RequestData requestData) {
		this.requestData = requestData;
	}

	/**
	 * ByteArrayOutputStream.close has no effect, so its declared IOException is ignored.
	 */
	private static void closeStream(ByteArrayOutputStream os) {
		try {
			os.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Big-endian: write(int) keeps only the low 8 bits, so each shift emits one byte; 0x01020304
	 * yields 01 02 03 04.
	 */
	private static void writeInt(ByteArrayOutputStream os, int value) {
		os.write(value >> 24);
		os.write(value >> 16);
		os.write(value >> 8);
		os.write(value);
	}

	/**
	 * Big-endian low 16 bits only; higher bits are dropped, so 70000 (0x11170) is written as 11
	 * 70.
	 */
	private static void writeShort(ByteArrayOutputStream os, int value) {
		os.write(value >> 8);
		os.write(value);
	}

	/**
	 * Writes the tag, a one-byte length and at most 64 data bytes, and returns true only when it
	 * wrote something so callers can count sub-entries. Null data writes nothing and returns
	 * false; a 100-byte value is cut to its first 64 bytes with length byte 64.
	 */
	private static boolean writeTaggedBytes(ByteArrayOutputStream os,
			byte[] data, int tag) {
		if (data == null || data.length < 0) {
			return false;
		}
		os.write(tag);
		int len = Math.min(data.length, 64);
		os.write(len);
		os.write(data, 0, len);
		return true;
	}

	/**
	 * Any Throwable from EncodeUtil.encode becomes null, which build turns into a null result.
	 */
	private static byte[] encryptPayload(byte[] header, byte[] payload) {
		try {
			return EncodeUtil.encode(header, payload);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Emits tag 5 and a flags byte whose low 7 bits count the list records and whose top bit says
	 * a valid current WifiRecord is written first. Nothing is written when the list is empty or
	 * null and the current record is missing or invalid. A valid current record plus 3 list
	 * entries gives flags 0x83.
	 */
	private void writeCellSection(ByteArrayOutputStream os) {
		WifiRecord currentWifiRecord = this.requestData.getCurrentWifi();
		List<WifiRecord> wifiRecordList = this.requestData.getWifiList();

		boolean hasCurrent = currentWifiRecord != null
				&& currentWifiRecord.isValid();

		int neighborCount;
		if (wifiRecordList == null) {
			neighborCount = 0;
		} else {
			// The cap keeps the count inside the 7 bits of the flags byte; list entries past 127
			// are not written.
			neighborCount = Math.min(wifiRecordList.size(), 127);
		}
		if (neighborCount == 0 && !hasCurrent) {
			return;
		}
		os.write(5);
		int flags = (neighborCount & 0x7F) | (hasCurrent ? 128 : 0);
		os.write(flags);
		if (hasCurrent) {
			writeWifiRecord(os, currentWifiRecord);
		}
		for (int i = 0; i < neighborCount; i++) {
			WifiRecord wifiRecord = wifiRecordList.get(i);
			writeWifiRecord(os, wifiRecord);
		}
	}

	/**
	 * Record layout: one name-length byte, up to 64 name bytes, the low 48 bits of bssid as 6
	 * big-endian bytes, then rssi as a 4-byte int.
	 */
	private static void writeWifiRecord(ByteArrayOutputStream os,
			WifiRecord record) {
		byte[] mac = record.getNameBytes();
		if (mac == null) {
			mac = EMPTY_BYTES;
		}
		int len = Math.min(mac.length, 64);
		os.write(len);
		os.write(mac, 0, len);
		os.write((byte) (record.bssid >> 40));
		os.write((byte) (record.bssid >> 32));
		os.write((byte) (record.bssid >> 24));
		os.write((byte) (record.bssid >> 16));
		os.write((byte) (record.bssid >> 8));
		os.write((byte) record.bssid);
		writeInt(os, record.rssi);
	}

	private void writeCellRecord(ByteArrayOutputStream os, CellRecord cellRecord) {
		// Age is baseTime minus the record time, capped at 65535 but still written as a 4-byte
		// int; baseTime 1000 and time 400 give 600.
		int ageSec = (int) Math.min(this.baseTime - cellRecord.time, 65535L);
		writeInt(os, cellRecord.latitude);
		writeInt(os, cellRecord.longitude);
		writeInt(os, cellRecord.accuracy);
		writeInt(os, ageSec);
	}

	/**
	 * Emits tag 10, the number of groups encoded, then the groups. Each group's first int[] gives
	 * the type in element 0. For types 1, 2, 4 and 5 it also gives two 16-bit shared values from
	 * elements 3 and 4. Every entry adds element 5 as an int, element 6 too for types 1 and 4, and
	 * elements 1 and 2 as single bytes. Type 3 has no shared values, and each of its entries
	 * writes elements 3, 4 and 5 as ints.
	 */
	private void writeStationSection(ByteArrayOutputStream os) {
		CellGroups cellGroups = this.requestData.getCellGroups();
		if (cellGroups == null) {
			return;
		}
		if (cellGroups.isEmpty()) {
			return;
		}

		// Groups are buffered because the count byte must precede them but is known only after
		// null, empty and unknown-type groups have been skipped.
		ByteArrayOutputStream groupBytes = new ByteArrayOutputStream();
		int groupCount = 0;

		for (List<int[]> group : (Collection<List<int[]>>) cellGroups.getGroups()) {
			if (group == null) {
				continue;
			}
			if (group.isEmpty()) {
				continue;
			}
			// the first entry of a group carries its type and shared values
			int[] first = group.get(0);
			int type = first[0];
			switch (type) {
			case 1:
				groupBytes.write(1);
				writeShort(groupBytes, first[3]);
				writeShort(groupBytes, first[4]);
				// The entry count is one byte, so only the low 8 bits of the group size are
				// written.
				groupBytes.write(group.size());
				for (int[] entry : group) {
					writeInt(groupBytes, entry[5]);
					writeInt(groupBytes, entry[6]);
					groupBytes.write(entry[1]);
					groupBytes.write(entry[2]);
				}
				groupCount++;
				break;
			case 2:
				groupBytes.write(2);
				writeShort(groupBytes, first[3]);
				writeShort(groupBytes, first[4]);
				groupBytes.write(group.size());
				for (int[] entry : group) {
					writeInt(groupBytes, entry[5]);
					groupBytes.write(entry[1]);
					groupBytes.write(entry[2]);
				}
				groupCount++;
				break;
			case 3:
				groupBytes.write(3);
				groupBytes.write(group.size());
				for (int[] entry : group) {
					writeInt(groupBytes, entry[3]);
					writeInt(groupBytes, entry[4]);
					writeInt(groupBytes, entry[5]);
					groupBytes.write(entry[1]);
					groupBytes.write(entry[2]);
				}
				groupCount++;
				break;
			case 4:
				groupBytes.write(4);
				writeShort(groupBytes, first[3]);
				writeShort(groupBytes, first[4]);
				groupBytes.write(group.size());
				for (int[] entry : group) {
					writeInt(groupBytes, entry[5]);
					writeInt(groupBytes, entry[6]);
					groupBytes.write(entry[1]);
					groupBytes.write(entry[2]);
				}
				groupCount++;
				break;
			case 5:
				groupBytes.write(5);
				writeShort(groupBytes, first[3]);
				writeShort(groupBytes, first[4]);
				groupBytes.write(group.size());
				for (int[] entry : group) {
					writeInt(groupBytes, entry[5]);
					groupBytes.write(entry[1]);
					groupBytes.write(entry[2]);
				}
				groupCount++;
			}
		}

		// With no encodable group the whole section, tag included, is left out.
		if (groupCount != 0) {
			os.write(10);
			os.write(groupCount);
			os.write(groupBytes.toByteArray(), 0, groupBytes.size());
		}
	}

	/**
	 * Tag 4, a count capped at 127, then six 4-byte ints per NeighborCellRecord: mcc, mnc, lac,
	 * cid, rssi, and an age from baseTime capped at Integer.MAX_VALUE.
	 */
	private void writeNeighborList(ByteArrayOutputStream os) {
		List<NeighborCellRecord> neighborList = this.requestData.getNeighborRecords(false);
		if (neighborList == null) {
			return;
		}
		if (neighborList.size() == 0) {
			return;
		}
		int len = Math.min(neighborList.size(), 127);
		os.write(4);
		os.write(len);
		for (int i = 0; i < len; i++) {
			NeighborCellRecord neighborCellRecord = (NeighborCellRecord) neighborList
					.get(i);
			writeInt(os, neighborCellRecord.mcc);
			writeInt(os, neighborCellRecord.mnc);
			writeInt(os, neighborCellRecord.lac);
			writeInt(os, neighborCellRecord.cid);
			writeInt(os, neighborCellRecord.rssi);
			int ageSec = (int) Math.min(this.baseTime
					- neighborCellRecord.time, 2147483647L);
			writeInt(os, ageSec);
		}
	}

	/**
	 * Tag 3, a count capped at 127, then per StationRecord three 4-byte ints: id, signal and an
	 * age from baseTime capped at Integer.MAX_VALUE.
	 */
	private void writeWifiList(ByteArrayOutputStream os) {
		List<StationRecord> stationRecordList = this.requestData.getStationRecords(false);
		if (stationRecordList == null) {
			return;
		}
		if (stationRecordList.size() == 0) {
			return;
		}
		int len = Math.min(stationRecordList.size(), 127);
		os.write(3);
		os.write(len);
		for (int i = 0; i < len; i++) {
			StationRecord stationRecord = (StationRecord) stationRecordList
					.get(i);
			writeInt(os, stationRecord.id);
			writeInt(os, stationRecord.signal);
			int ageSec = (int) Math.min(this.baseTime
					- stationRecord.time, 2147483647L);
			writeInt(os, ageSec);
		}
	}

	/**
	 * Returns the encoded request, or null when encoding fails or anything throws; the header and
	 * body streams are closed in finally in both cases.
	 */
	public final String build() {

		this.baseTime = (this.baseTime == -1) ? LocUtils
				.now() : this.baseTime;

		ByteArrayOutputStream header = new ByteArrayOutputStream(8);
		ByteArrayOutputStream body = new ByteArrayOutputStream();

		try {
			header.write(83);
			header.write(71);
			header.write(2);
			header.write(0);
			writeInt(header, (int) this.baseTime);

			// The body opens with two zero bytes before the first section.
			writeShort(body, 0);

			// Section 1 gathers tagged identity fields; only fields actually written are counted,
			// and the section is left out when none are.
			ByteArrayOutputStream operatorInfo = new ByteArrayOutputStream();
			int subCount = 0;
			if (writeTaggedBytes(operatorInfo, this.requestData.deviceId, 
					3)) {
				subCount++;
			}
			if (writeTaggedBytes(operatorInfo, null, 4)) {
				subCount++;
			}
			if (writeTaggedBytes(operatorInfo, null, 5)) {
				subCount++;
			}
			if (writeTaggedBytes(operatorInfo, this.requestData.subscriberId, 
					6)) {
				subCount++;
			}
			if (writeTaggedBytes(operatorInfo, this.requestData.model, 
					7)) {
				subCount++;
			}
			if (writeTaggedBytes(operatorInfo, this.requestData.networkOperator, 
					9)) {
				subCount++;
			}
			if (subCount != 0) {
				body.write(1);
				body.write(subCount);
				body.write(operatorInfo.toByteArray(), 0, operatorInfo.size());
			}

			// Section 2 is always written: the network type and roaming flag give a base count of
			// 2, and the UUID (tag 6) and SIM operator (tag 9) each add one when present.
			ByteArrayOutputStream networkBytes = new ByteArrayOutputStream();

			networkBytes.write(3);
			networkBytes.write(this.requestData.getNetworkType());
			networkBytes.write(4);
			networkBytes.write(this.requestData.isRoaming() ? 1 : 0);

			subCount = writeTaggedBytes(networkBytes,
					this.requestData.getUuid(), 6) ? 3 : 2;
			if (writeTaggedBytes(networkBytes, this.requestData.simOperator,
					9)) {
				subCount++;
			}
			body.write(2);
			body.write(subCount);
			body.write(networkBytes.toByteArray(), 0, networkBytes.size());

			// The helper sections follow with tags 3, 4, 5 and 10, each omitted when its data is
			// absent.
			writeWifiList(body);

			writeNeighborList(body);

			writeCellSection(body);
			writeStationSection(body);

			// Tag 7 section: the current record gets flags 1, with the top bit set when the last
			// record follows (both present gives 0x81), and the last record gets flags 2.
			boolean hasCell1 = (this.requestData.currentRecord != null);
			boolean hasCell2 = (this.requestData.lastRecord != null);
			if (hasCell1 || hasCell2) {
				int recordCount = (hasCell1 ? 1 : 0) + (hasCell2 ? 1 : 0);
				body.write(7);
				if (hasCell1) {
					int flags = 1 | (1 < recordCount ? 128 : 0);
					body.write(flags);
					writeCellRecord(body, this.requestData.currentRecord);
				}
				if (hasCell2) {
					body.write(2);
					writeCellRecord(body, this.requestData.lastRecord);
				}
			}

			// Section 8 holds channel, version name and package name, and is omitted when none is
			// set.
			ByteArrayOutputStream ipInfo = new ByteArrayOutputStream();
			subCount = 0;
			if (writeTaggedBytes(ipInfo, this.requestData.channel, 3)) {
				subCount++;
			}
			if (writeTaggedBytes(ipInfo, null, 4)) {
				subCount++;
			}
			if (writeTaggedBytes(ipInfo, this.requestData.versionName, 5)) {
				subCount++;
			}
			if (writeTaggedBytes(ipInfo, this.requestData.packageName, 6)) {
				subCount++;
			}

			if (subCount != 0) {
				body.write(8);
				body.write(subCount);
				body.write(ipInfo.toByteArray(), 0, ipInfo.size());
			}
			// Section 9 always carries tag 3 with value 1, plus tag 4 with the mode byte when mode
			// is non-zero.
			ByteArrayOutputStream options = new ByteArrayOutputStream();
			options.write(3);
			options.write(1);
			subCount = 1;
			if (this.requestData.mode != 0) {
				options.write(4);
				options.write(this.requestData.mode);
				subCount++;
			}
			body.write(9);
			body.write(subCount);
			body.write(options.toByteArray(), 0, options.size());
			// Pads the body to a multiple of 16 bytes; a 37-byte body gets 11 zeros and becomes
			// 48.
			int assigned = body.size() % 16;
			if (assigned != 0) {
				for (int i = 0; i < 16 - assigned; i++) {
					body.write(0);
				}
			}
			byte[] headerBytes = header.toByteArray();

			// The header is handed to EncodeUtil with the body and also prepended in plain form,
			// so the result is the header bytes followed by the encoded body.
			byte[] encBody = encryptPayload(headerBytes, body.toByteArray());

			if (encBody == null) {
				return null;
			}

			byte[] requestPayload = new byte[headerBytes.length + encBody.length];

			System.arraycopy(headerBytes, 0, requestPayload, 0,
					headerBytes.length);
			System.arraycopy(encBody, 0, requestPayload,
					headerBytes.length,
					encBody.length);
			return HttpUtils.encode(requestPayload, 0, requestPayload.length);
		} catch (Exception e) {
			return null;
		} finally {
			closeStream(header);
			closeStream(body);
		}
	}
}
