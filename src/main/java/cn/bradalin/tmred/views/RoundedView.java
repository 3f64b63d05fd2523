/*
 * Fills the part of one top corner that lies outside an ellipse spanning the whole view, so that
 * corner's edge follows a curve. init reads the corner choice and colour from styled attributes.
 * onDraw builds a path from a quarter arc of that ellipse and closes it along the view's edges. A
 * corner value other than 0 or 1 draws nothing.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.bradalin.tmred.R;

public class RoundedView extends View {

	private Context context;
	private Paint paint;
	//圆角位置：0为左上角，1为右上角
	private int corner;
	private int color;
	
	public RoundedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}


	public RoundedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundedView(Context context) {
		super(context);
		init(context, null);
	}
	
	private void init(Context context, AttributeSet attrs){
		this.context = context;
		paint = new Paint();
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedView);
		// Corner defaults to 0, the top-left; colour defaults to opaque white.
		corner = a.getInt(0, 0);
		color = a.getColor(1, 0XFFFFFFFF);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect rect; 
		RectF rectF;
		rect = new Rect(0,0,canvas.getWidth(),canvas.getHeight());
		rectF = new RectF(rect);
		paint.setColor(color);
		
		Path path = new Path();
		if(corner == 0){
			path.moveTo(0, canvas.getHeight());
	        // From the left end of the ellipse's horizontal axis, 90 degrees clockwise to its top;
	        // arcTo first joins from the bottom-left start point, and closing returns down the
	        // left edge.
	        path.arcTo(rectF, 180, 90);
	        path.lineTo(0	, 0);
		
			path.close();	
			canvas.drawPath(path, paint);
		}else if(corner == 1){
			path.moveTo(getWidth(), getHeight());
	        // From the right end, 90 degrees counter-clockwise to the top, mirroring the top-left
	        // case.
	        path.arcTo(rectF, 0, -90);
	        path.lineTo(canvas.getWidth(), 0);
		
			path.close();	
			canvas.drawPath(path, paint);
		}
		
	}

}
