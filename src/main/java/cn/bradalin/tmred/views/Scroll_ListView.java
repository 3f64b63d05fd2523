/*
 * Measures as a ListView with an AT_MOST height limit of Integer.MAX_VALUE >> 2, a size that fits
 * in the 30 bits a MeasureSpec keeps below its two mode bits. The two-argument constructor also
 * turns overscroll off.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class Scroll_ListView extends ListView {

	public Scroll_ListView(Context context) {
		super(context);
	}
	
	public Scroll_ListView(Context context,AttributeSet attrs){
		super(context,attrs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 按全部内容的高度测量，便于嵌套在可滚动的容器中
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	

}
