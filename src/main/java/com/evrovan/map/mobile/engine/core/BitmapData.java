/*
 * Read-only holder of one captured frame. The pixel array is kept as given, not copied, so changes
 * made through its owner show through getData.
 */
package com.evrovan.map.mobile.engine.core;

/**
 * A captured frame of the map: its pixels in RGB_565 and its size.
 */
public class BitmapData {
	private byte[] data;
	private int width;
	private int height;

	public BitmapData(byte[] data, int width, int height) {
		this.data = data;
		this.width = width;
		this.height = height;
	}

	public byte[] getData() {
		return data;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
