/*
 * One decoded frame and its delay in milliseconds, linked to the next frame.
 */
package cn.bradalin.tmred.views;

import android.graphics.Bitmap;

public class GifFrame {
	public Bitmap bitmap;
	public int delay;
	public GifFrame next = null;

	public GifFrame(Bitmap im, int del) {
		this.bitmap = im;
		this.delay = del;
	}

}
