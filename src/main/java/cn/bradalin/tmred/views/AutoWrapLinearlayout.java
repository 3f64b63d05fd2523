/*
 * Measures every child as a square of the feed_like_size dimension and lays the children out left
 * to right in rows. In onLayout a child moves to a new row when the width left after the previous
 * child, less a 40 px right margin, is smaller than its own width. onMeasure estimates the row
 * count from how many cells fit in the width and sizes the height to that many rows. onLayout
 * stores the top of the last row in contentHeight.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.bradalin.tmred.R;

/**
 * 每行自动排列的LinearLayout
 */
public class AutoWrapLinearlayout extends ViewGroup {
	private final int feedLikeSize;
	/**
	 * Used as both the width and the height of every child, and as the vertical step from one row
	 * to the next.
	 */
	private final int cellSize; // 你收到的赞小图标大小
	/**
	 * Holds the top offset of the last row after onLayout, not counting that row's own height.
	 */
	private int contentHeight; // 布局内容高度

	public AutoWrapLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		feedLikeSize = getResources().getDimensionPixelSize(
				R.dimen.feed_like_size);
		cellSize = feedLikeSize;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		int left = base_left;
		int childCount = getChildCount();
		int birma_width = 0;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();
			// The first child of a row never wraps. Each later child wraps when birma_width,
			// computed after the previous child, is below its width.
			if (left != base_left && birma_width < childWidth) {
				top += cellSize + base_top;
				left = base_left;
			}

			childView.layout(left, top, left + childWidth, top + childHeight);
			// 当前行剩余宽度，右侧留出40像素
			birma_width = (r - l) - (left + childWidth) - 40;
			left += childWidth + offset;
		}
		contentHeight = top;
	}

	/**
	 * Horizontal gap between cells, vertical gap between rows, left inset, and right space
	 * reserved by the per-row count in onMeasure.
	 */
	final int offset = 20;
	final int base_top = 20;
	final int base_left = 10;
	final int base_right = 30;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/*
		 * 1、设置容器大小
		 */
		int cellWidth = MeasureSpec.makeMeasureSpec(cellSize,
				MeasureSpec.EXACTLY);
		int cellHeightSpec = MeasureSpec.makeMeasureSpec(cellSize,
				MeasureSpec.EXACTLY);
		int childCount = getChildCount();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		/*
		 * 2、测量孩子的大小
		 */
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			childView.measure(cellWidth, cellHeightSpec);
		}

		/*
		 * 3、确定行高
		 */

		int viewWidth = MeasureSpec.getSize(widthMeasureSpec); // 控件容器宽度
		// Example: width 500 and cellSize 60 give (500 - 30) / 80 = 5 per row. Twelve children
		// then need 3 rows, for a height of 60*3 + 2*20 = 220.
		int eachRowCount = (viewWidth - base_right) / (cellSize + offset);// 每行排列的小图标个数
		int columnCount = 1; // 行数
		// No children, or a width too narrow for one cell, still reserves a single row.
		if (childCount == 0 || eachRowCount == 0) {
			columnCount = 1;
		} else if (childCount % eachRowCount == 0) {
			columnCount = childCount / eachRowCount;
		} else {
			columnCount = childCount / eachRowCount + 1;
		}

		int itemHeight = cellSize * columnCount + (columnCount - 1) * base_top;

		setMeasuredDimension(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight, heightMode));

	}
}
