/*
 * Converts a Bitmap into raw pixel bytes: convertToByteArray first makes sure the bitmap is
 * ARGB_8888, then copies its pixels into a heap byte array.
 */
package com.evrovan.map.mobile.engine.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.nio.ByteBuffer;

public class BitmapUtils {
	
	public static Bitmap convertToARGB8888(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		
		// Any other config is redrawn onto a new ARGB_8888 bitmap of equal size. Input that is
		// already ARGB_8888 comes back as the same instance.
		if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(newBitmap);
			c.drawBitmap(bitmap, 0, 0, null);
			return newBitmap;
		}
		return bitmap;
	}
	
	public static final byte[] convertToByteArray(Bitmap bitmap) {
		bitmap = BitmapUtils.convertToARGB8888(bitmap);
		// ARGB_8888 holds 4 bytes per pixel, so a 10x20 bitmap fills 800 bytes. A null bitmap
		// reaches getWidth and throws.
		ByteBuffer buf = ByteBuffer.allocate(bitmap.getWidth()*bitmap.getHeight()*4);
		bitmap.copyPixelsToBuffer(buf);
		return buf.array();
	}
}
