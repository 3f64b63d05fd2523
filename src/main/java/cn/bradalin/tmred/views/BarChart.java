/*
 * Draws a 24-bar hourly step chart. It has a light band over the bottom fifth, dotted guide lines
 * at half and full scale with their values, four time labels with arrow markers, and one bar per
 * hour. The scale is the largest step count rounded up to a whole thousand, never below 1000.
 * onDraw uses the size stored by onMeasure, so a measure pass must run before drawing. Bars appear
 * only when the list holds at least 24 entries, and entry 23 becomes the leftmost bar.
 */
package cn.bradalin.tmred.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.util.AttributeSet;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.StepAllHistoryBean.History;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 柱状图
 */
public class BarChart extends View {

	/**
	 * Starts empty so onDraw draws only the axes and labels. Only the (Context, List) constructor
	 * replaces it.
	 */
	private List<History> historyList = Collections.emptyList();
	private String dateLabel;
	private Calendar calendar; // 日期
	private int viewWidth;
	private int viewHeight;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		MeasureSpec.getMode(widthMeasureSpec);
		MeasureSpec.getMode(heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	public BarChart(Context context, List<History> historyList) {
		super(context);
		this.dateLabel = dateLabel;
		this.calendar = calendar;
		this.historyList = historyList;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int maxStep = 1000;
		for (History history : historyList) {
			if (history.step > maxStep) {
				maxStep = history.step;
			}
		}
		// Example: a maximum of 2350 steps gives ceil(2.35) * 1000 = 3000. Lists whose entries are
		// all at most 1000 keep the scale at 1000.
		final int maxNumber = (int) Math.ceil(((float) maxStep / 1000)) * 1000;
		// The width is split into 26 slots: one margin slot on each side and 24 bar slots. Bar i
		// fills slot i + 1, inset by 0.1 slot on each side.
		final float space = viewWidth / 26f;
		final float offsetValue = maxNumber;
		final int height = viewHeight;
		final float right = viewWidth - space;
		// The bottom 20% holds the labels, so values are plotted over height - paddingBottom.
		final int paddingBottom = (int) (viewHeight * 0.2);

		Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		basePaint.setStyle(Style.FILL);
		basePaint.setColor(Color.rgb(240, 240, 240));
		canvas.drawRect(0, viewHeight - paddingBottom, viewWidth, viewHeight,
				basePaint);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(223, 223, 223));
		paint.setStrokeWidth(1);

		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(Color.rgb(153, 153, 153));
		text.setStrokeWidth(1);
		text.setTextSize(AppContextLike.getContext().getResources()
				.getDimension(R.dimen.text_size_barchat_bottom));
		text.setTextAlign(Align.RIGHT);
		final int length = maxNumber / 2;
		// Maps a value to y, measured up from the top of the label band. Example: viewHeight 200,
		// paddingBottom 40, scale 3000: the 1500 line sits at 200 - 0.5 * 160 - 40 = 80.
		float yPoint2 = height
				- (float) (length / offsetValue * (height - paddingBottom))
				- paddingBottom;
		Path path2 = new Path();
		// Stamping a small circle every 10 px along the path gives the guide lines their dotted
		// look.
		path2.addCircle(1, 0, 2, Path.Direction.CCW);
		paint.setPathEffect(new PathDashPathEffect(path2, 10, 0,
				PathDashPathEffect.Style.ROTATE));
		path2.moveTo(space, yPoint2);
		path2.lineTo(right, yPoint2);
		canvas.drawPath(path2, paint);
		canvas.drawText(length + "", right, yPoint2 + 35, text);

		// The full-scale line is moved down by 10 px, and its label is drawn 35 px below the line.
		yPoint2 = height
				- (float) (maxNumber / offsetValue * (height - paddingBottom))
				- paddingBottom + 10;
		path2.moveTo(space, yPoint2);
		path2.lineTo(right, yPoint2);
		canvas.drawPath(path2, paint);
		canvas.drawText(maxNumber + "", right, yPoint2 + 35, text);

		text.setColor(Color.rgb(153, 153, 153));
		text.setTextAlign(Align.LEFT);
		// The labels sit at 95% of the height, below the arrows at 83%. They line up near the
		// slots for hours 0, 6, 12 and 18.
		canvas.drawText("00:00", space * 0.8f, viewHeight
				* 0.95f, text);
		canvas.drawText("06:00", space * 6.1f, viewHeight * 0.95f, text);
		canvas.drawText("12:00", space * 12.1f, viewHeight * 0.95f, text);
		canvas.drawText("18:00", space * 18.1f, viewHeight * 0.95f, text);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sport_dayarrow);
		canvas.drawBitmap(bitmap, space + space * 0.1f,
				viewHeight * 0.83f, null);
		canvas.drawBitmap(bitmap, space * 7.1f, viewHeight * 0.83f,
				null);
		canvas.drawBitmap(bitmap, space * 13.1f, viewHeight * 0.83f, null);
		canvas.drawBitmap(bitmap, space * 19.1f, viewHeight * 0.83f, null);

		// 画图表
		Paint paintPathTwo = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintPathTwo.setStyle(Style.FILL);

		if (historyList.size() >= 24) {
			for (int i = 0; i < 24; ++i) {
				// The list is read in reverse: entry 23 - i becomes bar i.
				float ooo = historyList.get(23 - i).step;
				if (historyList.get(23 - i).step > offsetValue) {
					ooo = offsetValue;
				}
				float yValue = (float) (ooo / offsetValue * (height - paddingBottom));
				// Gives each hour a visible bar. A nonzero value shorter than 3% of the view
				// height is drawn green at 4%, and zero is drawn as a grey stub at 3%.
				if (yValue < 0.03f * viewHeight) {
					if (yValue > 0) {
						paintPathTwo.setColor(Color.rgb(143, 199, 23));
						yValue = 0.04f * viewHeight;
					} else {
						paintPathTwo.setColor(Color.rgb(223, 223, 223));
						yValue = 0.03f * viewHeight;
					}
				} else {
					paintPathTwo.setColor(Color.rgb(143, 199, 23));
				}

				// Example: with space 10, bar 0 spans x 11 to 19, and its bottom rests on the top
				// of the label band.
				canvas.drawRect(space * (i + 1 + 0.1f), height - yValue
						- paddingBottom, (i + 2 - 0.1f) * space, height
						- paddingBottom, paintPathTwo);
			}
		}
	}

}
