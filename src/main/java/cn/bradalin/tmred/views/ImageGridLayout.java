/*
 * Arranges up to nine image children in a grid. onMeasure sizes the children and computes the
 * height, and onLayout places them from those measured sizes, so the two must agree on column
 * count. A single child gets the whole area, with a height set by setAspectRatio; two or four
 * children use two columns and other counts use three. setImageCount grows or shrinks the child
 * list, reusing removed views from a pool that is cleared on detach.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bradalin.tmred.R;

import java.util.LinkedList;

/**
 * 锁定9宫格图片列表
 * 
 */
public class ImageGridLayout extends ViewGroup {
	/** 水平间隔 */
	private int horizontalSpacing = 0;
	/** 竖直间隔 */
	private int verticalSpacing = 0;

	public ImageGridLayout(Context context) {
		this(context, null);
	}

	public ImageGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ImageGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attribute index 0 gives the horizontal spacing and index 1 the vertical, each 0 when
		// absent; the array is recycled once both are read.
		TypedArray p = context.obtainStyledAttributes(attrs,
				R.styleable.G, defStyle, 0);
		
		horizontalSpacing = p.getDimensionPixelSize(0, 0);
		verticalSpacing = p.getDimensionPixelSize(1, 0);
		setDrawingCacheEnabled(true);
		p.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int childCount = 0;
		// Children past the ninth are never positioned.
		if (getChildCount() > 9) {
			childCount = 9;
		} else {
			childCount = getChildCount();
		}
		// 当ChildView的数量为1的时候
		if (childCount == 1) {
			View childView = getChildAt(0);
			// The single child is stretched to this layout's full bounds, whatever size it was
			// measured at.
			childView.layout(0, 0, right - left, bottom - top);
		} else {
			int row = 0;
			int column = 0;
			int xOffset = 0;
			int yOffset = 0;

			int numColumns = 3;
			if (childCount == 2 || childCount == 4) {
				numColumns = 2;
			}

			for (int i = 0; i < childCount; i++) {
				View childView = getChildAt(i);

				int childWidth = childView.getMeasuredWidth();
				int childHeight = childView.getMeasuredHeight();

				// 考虑水平和竖直方向的间隙
				row = i / numColumns;
				column = i % numColumns;
				xOffset = column * childWidth
						+ column * horizontalSpacing;
				yOffset = row * childHeight + row
						* verticalSpacing;

				childView.layout(xOffset, yOffset, xOffset + childWidth,
						yOffset + childHeight);

			}
		}
	}

	private double aspectRatio = 0.75;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = 0;
		if (getChildCount() <= 9) {
			count = getChildCount();
		} else {
			count = 9;
		}
		if (count == 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					(int) (width * 0.75), MeasureSpec.AT_MOST);
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		}
		// 当ChildView的数量为1的时候
		else if (count == 1) {
			View childView = getChildAt(0);
			// The single child's height is capped at width times aspectRatio; for a width of 400
			// and the default 0.75 that is 300.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					(int) (width * aspectRatio), MeasureSpec.AT_MOST);

			childView.measure(widthMeasureSpec, heightMeasureSpec);

			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

		} else {
			int row = 0;

			int numColumns = 3;
			if (count == 2 || count == 4) {
				numColumns = 2;
			}

			// Cells are square: width 300, spacing 6 and three columns give (300 - 12) / 3 = 96.
			int itemWidth = (width - horizontalSpacing * (numColumns - 1))
					/ numColumns;
			// 测量ImageView宽高
			measureChildViews(itemWidth, itemWidth);

			// Rows round up, so five children in three columns need two rows and a height of 96 *
			// 2 plus one vertical spacing.
			if (count % numColumns == 0) {
				row = count / numColumns;
			} else {
				row = count / numColumns + 1;
			}

			int totalHeight = itemWidth * row;
			totalHeight = totalHeight + verticalSpacing * (row - 1);

			// 父级布局的高度 = 每个View的垂直高度 * 垂直方向上View的个数
			// + 垂直间隙 * (行数 -1)

			setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					totalHeight, MeasureSpec.AT_MOST));
		}

	}

	/**
	 * 测量ChildView的宽高
	 * 
	 * @param childWidth
	 * @param childHeight
	 */
	private void measureChildViews(int childWidth, int childHeight) {
		int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight,
				MeasureSpec.EXACTLY);
		// Every child is measured here, including any past the ninth.
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			childView.measure(childWidthSpec, childHeightSpec);
		}
	}

	/**
	 * Views removed by setImageCount wait here to be added again before any new ImageView is
	 * created.
	 */
	private LinkedList<View> recycledViews = new LinkedList<View>();

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		recycledViews.clear();

	}

	/**
	 * Sets the height-to-width ratio used for a single child, clamped to
	 * [0.25, 1.3]; 0.75 if either size is 0.
	 * 
	 * @param width
	 *            the image width
	 * @param height
	 *            the image height
	 */

	public void setAspectRatio(double width, double height) {
		if (width == 0 || height == 0) {
			aspectRatio = 0.75;
		} else {
			aspectRatio = height / width;

			if (aspectRatio > 1.3) {
				aspectRatio = 1.3;
			} else if (aspectRatio < 0.25) {
				aspectRatio = 0.25;
			}
		}

		// aspectRatio is only read in onMeasure, so a new layout pass is requested.
		requestLayout();
		invalidate();
	}

	public void setImageCount(int count) {
		int localCount = this.getChildCount();
		if (localCount > count) {
			// Removed children are cast to ImageView, so every child past the new count must be
			// one.
			for (int i = count; i < localCount; i++) {
				ImageView mView = (ImageView) getChildAt(i);
				mView.forceLayout();
				recycledViews.add(mView);
			}
			removeViews(count, localCount - count);
		} else if (localCount < count) {
			for (int i = localCount; i < count; i++) {
				View mView = null;
				if (recycledViews.size() > 0) {
					mView = recycledViews.get(0);
					recycledViews.remove(0);
				} else {
					mView = new ImageView(getContext());

				}
				addView(mView);
			}
		}
	}

	public double getAspectRatio() {
		return aspectRatio;
	}

}
