/*
 * Draws a progress ring: a full circle stroked in outlineColor, then an arc with round caps on top
 * of it. The arc is painted with a sweep gradient when multicolor is on, otherwise with ringColor.
 * Instances come from Builder, since the constructor is package-private. In determinate mode
 * setProgress takes a fraction and stores it as degrees from the top. In indeterminate mode it
 * stores a raw start angle, and a fixed 25 degree arc is drawn from there. The property name
 * constants match the names of the getter and setter pairs below.
 */
package cn.bradalin.tmred.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

public class CircularProgressDrawable extends Drawable {

	public static final String TAG = "CircularProgressDrawable";

	/**
	 * Converts a fraction to degrees. Example: 0.25 becomes a 90 degree arc.
	 */
	public static final int PROGRESS_FACTOR = 360;

	public static final String PROGRESS_PROPERTY = "progress";
	public static final String CIRCLE_SCALE_PROPERTY = "circleScale";

	public static final String CIRCLE_COLOR_PROPERTY = "centerColor";
	public static final String OUTLINE_COLOR_PROPERTY = "outlineColor";
	public static final String RING_COLOR_PROPERTY = "ringColor";

	private int[] mColors;
	/**
	 * Used by the sweep gradient in draw. The first and last colours are the same, so the gradient
	 * meets itself without a visible seam.
	 */
	private int[] arcColors = { 0xffee3d5e, 0xff56b1ff, 0xff45cb16, 0xff8bd418,
			0xfff5e213, 0xffee3d5e };
	protected boolean multicolor;
	protected int outlineColor;
	protected int ringColor;
	protected int centerColor;
	protected float progress;
	protected float distance;
	private final Paint paint;
	private final Paint fillPaint;
	protected final RectF arcElements;
	protected float circleScale;
	protected final int ringWidth;
	protected boolean indeterminate;
	protected int pointRadius;

	CircularProgressDrawable(int ringWidth, float circleScale,
			int outlineColor, int ringColor, int centerColor, float distance,
			int pointRadius) {
		this.mColors = new int[] { 0xffff0000, 0xffff00ff, 0xff0000ff,
				0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000 };
		this.multicolor = true;
		this.progress = 0f;

		this.outlineColor = outlineColor;
		this.ringColor = ringColor;
		this.centerColor = centerColor;
		paint = new Paint();
		paint.setAntiAlias(true);
		fillPaint = new Paint();
		paint.setAntiAlias(true);
		this.ringWidth = ringWidth;
		arcElements = new RectF();
		this.circleScale = circleScale;
		indeterminate = false;
		this.distance = distance;
		this.pointRadius = pointRadius;
	}

	@Override
	public void draw(final Canvas canvas) {

		final Rect bounds = getBounds();

		// Half the ring width is subtracted so the stroke stays inside the bounds; both halvings
		// are integer divisions. Example: 200x160 bounds with a 20 px ring give radius 70, left 30
		// and top 10.
		final float outerRadius = Math
				.min(bounds.height(), bounds.width()) / 2 - ringWidth / 2;
		final float left = (bounds.width() - outerRadius * 2) / 2f;
		final float top = (bounds.height() - outerRadius * 2) / 2f;
		paint.setStyle(Paint.Style.STROKE);

		paint.setStrokeWidth(ringWidth);
		paint.setColor(outlineColor);

		canvas.drawCircle(bounds.centerX(), bounds.centerY(), outerRadius,
				paint);

		float width = 2 * outerRadius;
		float height = 2 * outerRadius;
		float right = left + width;
		float bottom = top + height;
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// A shader on fillPaint takes precedence over its colour, so ringColor shows only while no
		// shader has been set.
		if (multicolor) {
			Shader s2 = new SweepGradient(bounds.width() / 2,
					bounds.height() / 2, arcColors, null);
			fillPaint.setShader(s2);
		}
		fillPaint.setColor(ringColor);
		fillPaint.setStyle(Paint.Style.STROKE);
		fillPaint.setStrokeWidth(ringWidth);
		fillPaint.setStrokeCap(Paint.Cap.ROUND);

		arcElements.set(left, top, right, bottom);
		if (indeterminate) {
			// Here progress is the start angle, and the arc is always 25 degrees long.
			canvas.drawArc(arcElements, progress, 25f, false, fillPaint);
		} else {
			// Starts at the top (-90 degrees) and sweeps clockwise through progress degrees.
			canvas.drawArc(arcElements, -90f, progress, false, fillPaint);
		}

	}

	@Override
	public void setAlpha(final int alpha) {
		// Alpha and the colour filter are applied to the outline paint only, not to the arc's
		// fillPaint.
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(final ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return (1 - paint.getAlpha());
	}

	public float getProgress() {
		// Divides the stored value by 360 in both modes. Example: 90 returns 0.25; in
		// indeterminate mode the raw angle is divided the same way.
		return progress / PROGRESS_FACTOR;
	}

	public void setProgress(final float progress) {

		// The mode must be set before the progress. Switching modes later does not convert the
		// stored value.
		if (indeterminate)
			this.progress = progress;
		else
			this.progress = progress * PROGRESS_FACTOR;

		invalidateSelf();
	}

	public float getCircleScale() {
		return circleScale;
	}

	public void setCircleScale(final float circleScale) {
		this.circleScale = circleScale;
		invalidateSelf();
	}

	public boolean isIndeterminate() {
		return indeterminate;
	}

	public void setIndeterminate(final boolean indeterminate) {
		// Does not invalidate; the new mode shows on the next draw.
		this.indeterminate = indeterminate;
	}

	public static class Builder {
		int ringWidth;

		public Builder ringWidth(final int ringWidth) {
			this.ringWidth = ringWidth;
			return this;
		}

		/**
		 * circleScale defaults to 0.75. Any other builder field left unset passes 0.
		 */
		float circleScale = 0.75f;

		int outlineColor;
		int ringColor;
		int centerColor;

		float distance;
		int pointRadius;

		public Builder outlineColor(final int outlineColor) {
			this.outlineColor = outlineColor;
			return this;
		}

		public Builder ringColor(final int ringColor) {
			this.ringColor = ringColor;
			return this;
		}

		public Builder centerColor(final int centerColor) {
			this.centerColor = centerColor;
			return this;
		}

		public Builder distance(final float distance) {
			this.distance = distance;
			return this;
		}

		public Builder pointRadius(final int pointRadius) {
			this.pointRadius = pointRadius;
			return this;
		}

		public CircularProgressDrawable build() {
			return new CircularProgressDrawable(ringWidth, circleScale,
					outlineColor, ringColor, centerColor, distance, pointRadius);
		}

	}

	public void setMulticolor(final boolean multicolor) {
		// Does not invalidate; the change shows on the next draw.
		this.multicolor = multicolor;
	}

	public int getOutlineColor() {
		return outlineColor;
	}

	public int getRingColor() {
		return ringColor;
	}

	public int getCenterColor() {
		return centerColor;
	}

	public void setOutlineColor(final int outlineColor) {
		this.outlineColor = outlineColor;

		invalidateSelf();
	}

	public void setRingColor(final int ringColor) {
		this.ringColor = ringColor;

		invalidateSelf();
	}

	public void setCenterColor(final int centerColor) {
		this.centerColor = centerColor;

		invalidateSelf();
	}
}
