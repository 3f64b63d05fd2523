/*
 * Shows a step-by-step guide overlay on a translucent SurfaceView placed above the window. show()
 * picks a mask image by type and takes a JSON array of step centers. Each step draws the mask
 * centered on one point, dims everything around it with a stretched translucent image, and adds a
 * hint image beside it. The field step is the shared cursor: drawStep draws that index and then
 * advances it, surfaceCreated redraws it once show() has set ready, and surfaceDestroyed moves it
 * back one. Each ACTION_DOWN draws the next step, and the touch after the last step hides the view
 * and recycles both bitmaps, so show() must run again before reuse.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.bradalin.tmred.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导页
 *
 */
public class GuideView extends SurfaceView implements
		SurfaceHolder.Callback {

	private Context context;
	private Bitmap maskBitmap;
	/**
	 * Decoded here and again in show(), because dismissal recycles it and a recycled bitmap cannot
	 * be drawn.
	 */
	private Bitmap transparentBitmap = BitmapFactory.decodeResource(
			getResources(), R.drawable.bj_transparency70);
	private SurfaceHolder holder;
	private int viewWidth, viewHeight;
	private float maskHeight, maskWidth;
	/**
	 * Center of the current step's highlight, read from the step's "x" and "y" keys; a field stays
	 * 0 when its key cannot be read.
	 */
	class Position {
		int centerX;
		int centerY;
	}

	/**
	 * Index of the next step to draw; drawStep increments it after each frame.
	 */
	private int step = 0;
	private boolean ready = false;
	private int guideType;
	/**
	 * Objects with integer "x" and "y" keys, one per step, used directly as canvas coordinates.
	 */
	private JSONArray positions;

	public GuideView(Context context) {
		super(context);
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		// Together with the translucent pixel format, this lets the parts of the surface that are
		// left cleared show what lies beneath.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int sWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Only the spec sizes are kept; drawStep uses them as the outer edges of the dimmed
		// strips.
		this.viewWidth = sWidth;
		this.viewHeight = sHeight;
	}

	public void show(int type, JSONArray positions) {
		this.guideType = type;
		this.positions = positions;
		step = 0;
		// Type 1 uses mask01, 2 uses mask02, 3 uses mask04, 31 uses mask05 and 11 uses mask012;
		// any other type falls back to mask03.
		if (type == 1)
			maskBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bj_mask01);
		else if (type == 2) {
			maskBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bj_mask02);
		} else if (type == 3)
			maskBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bj_mask04);
        else if (type == 31)
            maskBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.bj_mask05);
		else if (type == 11)
			maskBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bj_mask012);
		else
			maskBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bj_mask03);

		transparentBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bj_transparency70);
		// These sizes set the highlight box that drawStep centers on each point.
		maskHeight = maskBitmap.getHeight();
		maskWidth = maskBitmap.getWidth();

		this.setVisibility(View.VISIBLE);
		ready = true;
		invalidate();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (ready)
			drawStep(step);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// drawStep already advanced past the step on screen, so moving back one makes the next
		// surfaceCreated redraw that step: after step 1 is drawn, step is 2, becomes 1 here, and
		// step 1 is drawn again.
		step--;
		step = step < 0 ? 0 : step;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (ready) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (step < positions.length()) {
					// Types 2 and 11 swap to a second mask for index 1; the new sizes must be
					// stored before drawStep centers the box.
					if (guideType == 2 && step == 1) {
						maskBitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.bj_mask03);
						maskHeight = maskBitmap.getHeight();
						maskWidth = maskBitmap.getWidth();
					}
					if (guideType == 11 && step == 1) {
						maskBitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.bj_mask011);
						maskHeight = maskBitmap.getHeight();
						maskWidth = maskBitmap.getWidth();
					}
					drawStep(step);
				} else {
					// Reached once step equals the number of positions, so the tap after the last
					// step dismisses the guide.
					setVisibility(View.GONE);
					maskBitmap.recycle();
					transparentBitmap.recycle();
				}
			}
		}
		return true;
	}

	private void drawStep(int step) {
		Canvas canvas = getHolder().lockCanvas();
		// The locked canvas keeps no guaranteed earlier contents, so it is cleared fully before
		// drawing.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Rect src = new Rect(0, 0, transparentBitmap.getWidth(),
				transparentBitmap.getHeight());
		if (step < positions.length()) {

			Position p = new Position();

			try {
				JSONObject positionJson = positions.getJSONObject(step);
				p.centerX = positionJson.getInt("x");
				p.centerY = positionJson.getInt("y");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Box for center (200, 300) and a 100x80 mask: l=150, t=260, r=250, b=340.
			int l = (int) (p.centerX - maskWidth / 2);
			int t = (int) (p.centerY - maskHeight / 2);
			int r = (int) (l + maskWidth);
			int b = (int) (t + maskHeight);

			if (maskBitmap != null && !maskBitmap.isRecycled()) {
				canvas.drawBitmap(maskBitmap, l, t, null);
			}

			// These four strips tile the view outside the box, so only the mask area is left
			// undimmed.
			Rect rect_top = new Rect(0, 0, viewWidth, t);
			Rect rect_bottom = new Rect(0, b, viewWidth, viewHeight);
			Rect rect_left = new Rect(0, t, l, b);
			Rect rect_right = new Rect(r, t, viewWidth, b);
			canvas.drawBitmap(transparentBitmap, src, rect_top, null);
			canvas.drawBitmap(transparentBitmap, src, rect_bottom, null);
			canvas.drawBitmap(transparentBitmap, src, rect_left, null);
			canvas.drawBitmap(transparentBitmap, src, rect_right, null);

			// Hints for types 1 and 3 are centered under the box, for 31 they end at centerX, and
			// for 11 at index 1 the hint sits above the box starting at centerX.
			switch (step) {

			default:
				if (guideType == 1) {
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.ic_mask01);
					canvas.drawBitmap(bitmap,
							(int) p.centerX - bitmap.getWidth() / 2, b, null);
				} else if (guideType == 2) {
					if (step == 0) {
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_mask02);
						canvas.drawBitmap(
								bitmap,
								p.centerX + maskWidth / 2
										- bitmap.getWidth(), b, null);
					} else if (step == 1) {
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_mask03);
						canvas.drawBitmap(
								bitmap,
								p.centerX + maskWidth / 4
										- bitmap.getWidth(), b, null);
					}
				} else if (guideType == 3) {
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.ic_mask04);
					canvas.drawBitmap(bitmap,
							(int) p.centerX - bitmap.getWidth() / 2, b, null);
				} else if (guideType == 31) {
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.ic_mask05);
					canvas.drawBitmap(bitmap,
							(int) p.centerX - bitmap.getWidth(), b, null);
				} else if (guideType == 11) {
					if (step == 1) {
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_mask011);
						canvas.drawBitmap(bitmap, (int) p.centerX, t
								- bitmap.getHeight(), null);
					} else if (step == 0) {
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_mask012);
						canvas.drawBitmap(
								bitmap,
								p.centerX + maskWidth / 4
										- bitmap.getWidth(), b, null);
					}
				}
				break;
			}

		}
		// Advances even when the index was past the end, in which case only a cleared frame is
		// posted.
		this.step++;
		getHolder().unlockCanvasAndPost(canvas);
	}

}
