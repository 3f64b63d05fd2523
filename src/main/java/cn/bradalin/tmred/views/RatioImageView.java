/*
 * Keeps an ImageView's height in a fixed proportion to the width it is offered, with both ratio
 * terms read from styled attributes. When both terms are non-zero, onMeasure swaps the height spec
 * for an AT_MOST limit worked out from the width; otherwise ImageView measures as usual.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.R;

/**
 * 
 * 宽高比 例如 4宽，3高。一个方向固定另一个方向根据比例计算
 *
 */
public class RatioImageView extends ImageView {

	/**
	 * Ratio terms from attribute indexes 0 and 1; zero, the default, turns the proportion off.
	 */
	private double ratioWidth;
	private double ratioHeight;
	
	public RatioImageView(Context context) {
		super(context);
	}


	/**
	 * Both attribute constructors read the same two values; a null attribute set leaves both at
	 * zero.
	 */
	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
			this.ratioWidth = a.getFloat(0, 0);
			this.ratioHeight = a.getFloat(1, 0);
			a.recycle();
		}
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
			this.ratioWidth = a.getFloat(0, 0);
			this.ratioHeight = a.getFloat(1, 0);
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		MeasureSpec.getMode(heightMeasureSpec);
		
		if(this.ratioWidth != 0 && this.ratioHeight != 0) {
			// Height is capped at width × ratioHeight / ratioWidth, e.g. 300 × 3 / 4 = 225; this
			// matches the class comment's description.
			int exaHeight = MeasureSpec.makeMeasureSpec((int) (specWidth * (this.ratioHeight / this.ratioWidth)), MeasureSpec.AT_MOST);
			// Only the height spec changes, and since it is AT_MOST a drawable shorter than the
			// cap keeps its own height.
			super.onMeasure(widthMeasureSpec, exaHeight);
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
