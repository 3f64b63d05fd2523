/*
 * Android view helpers: dp-to-pixel conversion, sizing a ListView to fit every row, and a white
 * text shadow.
 */
package com.evrovan.map.mobile.engine.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ViewUtils {
    /**
     * Rounds to the nearest pixel; for example, 15 dp at density 2.0 gives 30 px.
     */
    public static int getPixel(Context context, float dp) {
        int pixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, 
        		context.getResources().getDisplayMetrics()));
        return pixels;
    }
    
    /**
     * Sets the list height to the sum of every row's height, plus the dividers and 15 dp. A null
     * adapter leaves the list untouched.
     */
    public static void expandListView(ListView list) {  
    	ListAdapter adapter = list.getAdapter();
    	if (adapter != null) {
	    	int totalHeight = 0;  
	    	for (int i = 0; i < adapter.getCount(); i++) {  
	    		// Each row is built fresh, with no recycled view, and measured with spec 0
	    		// (MeasureSpec.UNSPECIFIED), so it reports its natural height.
	    		View listItem = adapter.getView(i, null, list);
	    		listItem.measure(0, 0);  
	    		totalHeight += listItem.getMeasuredHeight();  
	    	}  
	    	ViewGroup.LayoutParams params = list.getLayoutParams();  
	    	// Only count − 1 dividers are added: 3 rows of 40 px with a 2 px divider give 124 px
	    	// before the 15 dp.
	    	params.height = totalHeight + list.getDividerHeight() * (adapter.getCount() - 1);  
	    	params.height += getPixel(list.getContext(), 15f);
	    	list.setLayoutParams(params);
    	}
    }  
    
    public static void addShadow(TextView t) {
        float radius = 1.5f;
        float dx = 0;
        float dy = 1;
        int color = 0xffffffff;
        t.setShadowLayer(radius, dx, dy, color);
    }
}
