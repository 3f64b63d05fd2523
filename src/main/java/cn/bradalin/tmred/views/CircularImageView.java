/*
 * Shows its bitmap drawable stretched over the whole canvas and clipped to a rounded rectangle
 * with 18 dp corners. It replaces ImageView's own drawing. setImageBitmaps combines up to four
 * bitmaps into one square image and sets that as the drawable. When the size is not given exactly,
 * each side defaults to 48 dp, and the height always gets 2 extra pixels.
 */
package cn.bradalin.tmred.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import cn.bradalin.tmred.utils.Utils;

@SuppressLint("NewApi")
public class CircularImageView extends ImageView {

	private BitmapShader shader;// 渲染对象
	private Bitmap bitmap;// 内容

	private Paint bitmapPaint;// 渲染内容paint
	private Paint borderPaint;// 水印的paint

	/**
	 * Subtracted on both sides in onMeasure to get innerWidth and innerHeight.
	 */
	private int borderWidth = 4;// 水印的宽度

	private int innerHeight;// 高度
	private int innerWidth;// 宽度
	private Context context;

	public CircularImageView(Context context) {
		super(context);
		this.context = context;
		initPaints();
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaints();
	}

	/**
	 * 初始化画笔
	 */
	private void initPaints() {
		// 画内容
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);

		// 画边框
		borderPaint = new Paint();
		// borderPaint already exists at this point, so its colour is set; the call also
		// invalidates during construction.
		setBorderColor(Color.WHITE);
		borderPaint.setAntiAlias(true);
		// Renders the whole view in a software layer, with borderPaint as the layer paint.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
	}

	/**
	 * 设置外框颜色
	 */
	public void setBorderColor(int borderColor) {
		if (borderPaint != null) {
			borderPaint.setColor(borderColor);
		}
		invalidate();
	}

	/**
	 * Shows several avatars as one picture: one fills the view, two stand side by side, three or
	 * four share a 2x2 grid. Null entries are skipped; later entries past four are left out.
	 */
	public void setImageBitmaps(ArrayList<Bitmap> bitmaps) {
		ArrayList<Bitmap> shown = new ArrayList<Bitmap>();
		for (Bitmap b : bitmaps) {
			if (b != null && shown.size() < 4) {
				shown.add(b);
			}
		}
		if (shown.isEmpty()) {
			return;
		}
		// Uses the laid-out width if there is one, otherwise 48 dp. The composite is always
		// square.
		int size = getWidth() > 0 ? getWidth() : Utils.dpToPx(context, 48.0f);
		Bitmap composite = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(composite);
		int half = size / 2;
		for (int i = 0; i < shown.size(); i++) {
			Rect target;
			if (shown.size() == 1) {
				target = new Rect(0, 0, size, size);
			} else if (shown.size() == 2) {
				// Two images each fill a half-width, full-height strip; drawBitmap with a null
				// source stretches the whole bitmap into it. Example: size 96 puts the second
				// image at x 48 to 96.
				target = new Rect(i * half, 0, (i + 1) * half, size);
			} else {
				int col = i % 2;
				int row = i / 2;
				// Index 0 goes top left, 1 top right, 2 bottom left and 3 bottom right. With three
				// images the bottom-right quarter stays transparent.
				target = new Rect(col * half, row * half, (col + 1) * half, (row + 1) * half);
			}
			canvas.drawBitmap(shown.get(i), null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		setImageBitmap(composite);
	}

	/**
	 * 从imageview中获取内容bitmap
	 */
	private void updateBitmap() {
		// Only BitmapDrawable content is supported; any other drawable type fails this cast.
		BitmapDrawable bmpDrawable = (BitmapDrawable) getDrawable();
		if (bmpDrawable != null) {
			bitmap = bmpDrawable.getBitmap();
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		// The bitmap is read again on every draw and cleared afterwards, so a view with no bitmap
		// drawable draws nothing.
		updateBitmap();

		if (bitmap != null) {
			// Stretched to the exact canvas size without filtering, so the aspect ratio is not
			// kept.
			Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap,
					canvas.getWidth(), canvas.getHeight(), false);
			// 画内容
			shader = new BitmapShader(tempBitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);// 以tileModel渲染Shader内容
			bitmapPaint.setShader(shader);

			// 画圆角内容
			Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
			// super.onDraw is not called, so the rounded rectangle is the only content drawn.
			canvas.drawRoundRect(new RectF(rect), Utils.dpToPx(context, 18.0f),
					Utils.dpToPx(context, 18.0f), bitmapPaint);

			bitmap = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 测量view
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec, widthMeasureSpec);

		innerWidth = width - (borderWidth * 2);
		innerHeight = height - (borderWidth * 2);
		setMeasuredDimension(width, height);
	}

	/**
	 * 获取计算后的宽度
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// A spec that is not exact falls back to the default 48 dp size, kept within any limit.
			result = Utils.dpToPx(context, 48.0f);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	/**
	 * 获取计算后的高度
	 */
	private int measureHeight(int measureSpecHeight, int measureSpecWidth) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpecHeight);
		int specSize = MeasureSpec.getSize(measureSpecHeight);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = Utils.dpToPx(context, 48.0f);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		// The 2 px are added even for an EXACTLY spec, so the measured height is 2 px more than
		// the size resolved from the spec. Example: 48 dp at density 2 gives 96, reported as 98.
		return result + 2;
	}

}
