/*
 * Lets a ViewPager's swiping be switched off. While scrollLocked is true, both touch hooks return
 * false, so drags never turn pages and touches stay with the children; setCurrentItem still
 * changes pages from code.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可锁定滑动的ViewPager
 *
 */
public class NoScrollViewPager  extends ViewPager {  
	 /**
	  * Checked on every touch event, so changing it takes effect from the next event onward.
	  */
	 private boolean scrollLocked = false;

	 public void setScrollLocked(boolean scrollLocked) {
	     this.scrollLocked = scrollLocked;
	 }

	    public NoScrollViewPager(Context context) {  
	         super(context);  
	     }  
	      
	     public NoScrollViewPager(Context context, AttributeSet attrs) {  
	         super(context, attrs);  
	      
	     }  
	    
	     @Override  
	     public void scrollTo(int x, int y) {  
	         super.scrollTo(x, y);  
	     }       
	
	     @Override
	     public boolean onTouchEvent(MotionEvent ev) {
	             // Returning false declines the gesture, so the pager does not move under the
	             // finger.
	             if(scrollLocked){
	                    return false;
	             }else{
	                    return super.onTouchEvent(ev);  
	             }
	              
	     }

	     @Override  
	     public boolean onInterceptTouchEvent(MotionEvent ev) {
	             // Never intercepting leaves all touches to the current page's child views.
	             if(scrollLocked){
	                    return false;
	             }else{
	                    return super.onInterceptTouchEvent(ev);
	             }
	      
	     }

	     @Override  
	     public void setCurrentItem(int item, boolean smoothScroll) {  
	         super.setCurrentItem(item, smoothScroll);  
	     }
	      
	     
	     @Override  
	     public void setCurrentItem(int item) {  
	         super.setCurrentItem(item);  
	     }  
	 
	}
