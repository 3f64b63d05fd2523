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

import cn.bradalin.tmred.utils.Utils;

/**
 * 蜂巢头像区域
 *
 */
public class LocationHeadIcon extends ImageView {

	/**
	 * Subtracted on both sides when deriving innerWidth and innerHeight in onMeasure.
	 */
	private int borderWidth = 4;

	private Bitmap bitmap;
	/** 通过BitmapShader构建画笔 */
	private BitmapShader shader;

	/** 头像里面的绘图画笔 */
	private Paint bitmapPaint;

	/** 边框画笔 */
	private Paint borderPaint;

	private int innerWidth;

	private int innerHeight;

	private Context context;

	public LocationHeadIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaints();
	}

	public LocationHeadIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	public LocationHeadIcon(Context context) {
		super(context);
		this.context = context;
		initPaints();
	}

	@SuppressLint("NewApi")
	private void initPaints() {
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		borderPaint = new Paint();
		// Runs after borderPaint is created. setBorderColor skips the paint while it is null.
		setBorderColor(Color.WHITE);
		borderPaint.setAntiAlias(true);
		setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
	}

	/**
	 * 设置边线的颜色
	 *
	 * @param color
	 */
	public void setBorderColor(int color) {
		if (borderPaint != null)
			borderPaint.setColor(color);
		invalidate();
	}

	private void loadBitmap() {
		// The cast throws ClassCastException for any drawable that is not a BitmapDrawable. A null
		// drawable leaves the bitmap from an earlier draw in place.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
		if (null != bitmapDrawable)
			bitmap = bitmapDrawable.getBitmap();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {

		loadBitmap();
		if (bitmap != null) {

			// Scaled to the canvas size so the CLAMP shader fills the rounded rect exactly. The
			// aspect ratio is not preserved.
			shader = new BitmapShader(Bitmap.createScaledBitmap(bitmap,
					canvas.getWidth(), canvas.getHeight(), false),
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			bitmapPaint.setShader(shader);

			Rect f = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
			// 绘制图片
			canvas.drawRoundRect(new RectF(f),
					Utils.dpToPx(context, 13f), Utils.dpToPx(context, 13f),
					bitmapPaint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec, widthMeasureSpec);
		int imageWidth = width;
		int imageHeight = height;
		// These values are used by the next measure pass. With no picture, measureWidth and
		// measureHeight read the values left by the previous pass, which start at 0.
		innerWidth = width - 2 * borderWidth;
		innerHeight = height - 2 * borderWidth;

		// 设为本控件的宽和高
		setMeasuredDimension(imageWidth, imageHeight);
	}

	private int measureWidth(int pWidthMeasureSpec) {
		int result = 0;
		int widthMode = MeasureSpec.getMode(pWidthMeasureSpec); // 得到模式
		int widthSize = MeasureSpec.getSize(pWidthMeasureSpec); // 得到尺寸
		switch (widthMode) {
		/**
		 * mode共有三种情况，取值分别为MeasureSpec.EXACTLY，MeasureSpec.
		 * AT_MOST。MeasureSpec.UNSPECIFIED
		 * 
		 * 
		 * MeasureSpec.EXACTLY是精确尺寸，
		 * 当我们将控件的layout_width或layout_height指定为具体数值时如andorid
		 * :layout_width="50dp"
		 * ，或者为FILL_PARENT是，都是控件大小已经确定的情况，都是精确尺寸。
		 */
		case MeasureSpec.EXACTLY:
			result = widthSize;
			break;

		/**
		 * MeasureSpec.AT_MOST是最大尺寸，
		 * 当控件的layout_width或layout_height指定为WRAP_CONTENT时，
		 * 控件大小一般随着控件的子空间或内容进行变化，此时控件尺寸只要不超过父控件允许的最大尺寸即可。
		 * 因此，此时的mode是AT_MOST，size给出了父控件允许的最大尺寸。*
		 */
		case MeasureSpec.AT_MOST:

		/**
		 * MeasureSpec.UNSPECIFIED
		 * 是未指定尺寸，这种情况不多，一般都是父控件是AdapterView，
		 * 通过measure方法传入的模式。 一般用于系统内部，表示一个控件的尺寸，
		 * 只要多大就是多大，所以不理会size的大小。
		 * 在其他地方应用的不多，所以我们在做自定义控件的时候不用过多的考虑，
		 * 我们只要用到前面两种模式，就可以准确的测量出控件的大小。 测量控件大小的时候，我们只关心MODE和SIZE
		 */
		case MeasureSpec.UNSPECIFIED:
			// For AT_MOST and UNSPECIFIED, the picture's own width is taken, within an AT_MOST
			// size; with no picture the width of the previous pass is kept.
			result = resolveSize(getDrawable() != null ? getDrawable().getIntrinsicWidth()
					: innerWidth + 2 * borderWidth, pWidthMeasureSpec);
			break;
		}
		return result;
	}

	private int measureHeight(int pHeightMeasureSpec, int pWidthMeasureSpec) {
		int measureHeight = 0;
		int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);// 得到模式
		int heightSize = MeasureSpec.getSize(pHeightMeasureSpec); // 得到尺寸

		switch (heightMode) {
		/**
		 * mode共有三种情况，取值分别为MeasureSpec.EXACTLY，MeasureSpec.
		 * AT_MOST。MeasureSpec.UNSPECIFIED
		 * 
		 * 
		 * MeasureSpec.EXACTLY是精确尺寸，
		 * 当我们将控件的layout_width或layout_height指定为具体数值时如andorid
		 * :layout_width="50dp"
		 * ，或者为FILL_PARENT是，都是控件大小已经确定的情况，都是精确尺寸。
		 */
		case MeasureSpec.EXACTLY:
			measureHeight = heightSize;
			break;

		/**
		 * MeasureSpec.AT_MOST是最大尺寸，
		 * 当控件的layout_width或layout_height指定为WRAP_CONTENT时，
		 * 控件大小一般随着控件的子空间或内容进行变化，此时控件尺寸只要不超过父控件允许的最大尺寸即可。
		 * 因此，此时的mode是AT_MOST，size给出了父控件允许的最大尺寸。*
		 */
		case MeasureSpec.AT_MOST:
		/**
		 * MeasureSpec.UNSPECIFIED
		 * 是未指定尺寸，这种情况不多，一般都是父控件是AdapterView，
		 * 通过measure方法传入的模式。 一般用于系统内部，表示一个控件的尺寸，只要多大就是多大，所以不理会size的大小。
		 * 在其他地方应用的不多，所以我们在做自定义控件的时候不用过多的考虑，我们只要用到前面两种模式，就可以准确的测量出控件的大小。
		 * 测量控件大小的时候，我们只关心MODE和SIZE
		 */
		case MeasureSpec.UNSPECIFIED:
			// Under wrap_content the picture's own height is taken; with no picture the previous
			// height is kept.
			measureHeight = resolveSize(getDrawable() != null ? getDrawable().getIntrinsicHeight()
					: innerHeight + 2 * borderWidth, pHeightMeasureSpec);
			break;
		}

		return measureHeight;
	}

}
