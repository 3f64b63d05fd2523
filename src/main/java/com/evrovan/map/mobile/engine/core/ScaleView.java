/*
 * Draws the scale ruler as a bracket: a left tick, a right tick and a bottom bar across the full
 * width. Each part is drawn first in shadowColor at full size and then in color inset by 1 pixel,
 * leaving a 1-pixel shadow outline. ScaleBar sets the view's width and height, so the bracket
 * stretches to whatever width is chosen.
 */
package com.evrovan.map.mobile.engine.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evrovan.map.mobile.engine.utils.ViewUtils;

public class ScaleView extends View {
	private Paint 	paint 	= new Paint();
	private int 	shadowColor = Color.WHITE;
	/**
	 * w2 is the tick thickness and w3 the bottom bar thickness, both set from 4.0f through
	 * ViewUtils.getPixel.
	 */
	private int 	w2, w3;
	private int 	color;
	
	public int getColor() { return this.color; }
	public void setColor(int color) { this.color = color; }
	
	public int getShadowColor() { return this.shadowColor; }
	public void setShadowColor(int color) { this.shadowColor = color; }
	
	public ScaleView(Context context) {
		super(context);
		 paint = new Paint();
		 paint.setStyle(Paint.Style.FILL);
		 w2 = ViewUtils.getPixel(getContext(), 4.0f);
		 w3 = ViewUtils.getPixel(getContext(), 4.0f);
		 color = Color.BLACK;
	}

	@Override
	protected void onDraw(Canvas canvas) {
        int width = getWidth(); 
        int height = getHeight();

        paint.setColor(shadowColor);
        canvas.drawRect(0, 0, w2, height, paint);
        canvas.drawRect(0, height - w3, width, height, paint);
        canvas.drawRect(width - w2, 0, width, height, paint);

        // The 1-pixel inset on every edge keeps the shadow visible. For a 100x6 view, the bottom
        // bar covers x 1 to 99 above the shadow's 0 to 100.
        paint.setColor(color);
        canvas.drawRect(1, 1, w2 - 1, height - 1, paint);
        canvas.drawRect(1, height - w3 + 1, width - 1, height - 1, paint);
        canvas.drawRect(width - w2 + 1, 1, width - 1, height - 1, paint);
	}
}
