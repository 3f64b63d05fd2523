/*
 * Reads multi-pointer data from a MotionEvent through reflection. While supportMutiTouch is true,
 * each accessor looks up its Method on first use and caches it in a static field. When the lookup
 * or call fails, it falls back to single-pointer answers: count 1, id 0, or the event's primary
 * getX()/getY().
 */
package com.evrovan.map.mobile.engine.utils;

import android.view.MotionEvent;

import java.lang.reflect.Method;

public class MotionUtils {
	/**
	 * An action splits with these masks. For 0x0105, action & ACTION_MASK is 5
	 * (ACTION_POINTER_DOWN), and (action & ACTION_POINTER_INDEX_MASK) >>
	 * ACTION_POINTER_INDEX_SHIFT is 1, the pointer index.
	 */
	public static final int ACTION_MASK             = 0x000000ff;
	public static final int ACTION_DOWN             = 0;
	public static final int ACTION_MOVE             = 2;
	public static final int ACTION_POINTER_DOWN     = 5;
	public static final int ACTION_POINTER_UP       = 6;
	public static final int ACTION_POINTER_INDEX_SHIFT = 8;
	public static final int ACTION_POINTER_INDEX_MASK  = 0x0000ff00;
	
	static {
		MotionUtils.checkSupportMutiTouch();
	}
	public static boolean supportMutiTouch = true;
	
	private static void checkSupportMutiTouch() {
		try {
			MotionUtils.supportMutiTouch = MotionEvent.class.getMethod("getPointerCount") != null;
		} catch (Throwable t) {
			MotionUtils.supportMutiTouch = false;
		}
	}
	
	private static Method getPointerCountMethod = null;
	
	public static int getPointerCount(MotionEvent e) {
		if (supportMutiTouch) {
			// A failed lookup is swallowed and left null, so it is tried again on the next call. A
			// failed invoke prints its trace and falls through to 1.
			if (getPointerCountMethod == null) {
				try {
					getPointerCountMethod = MotionEvent.class.getMethod("getPointerCount");
				} catch (Throwable t) {
				}
			}
			if (getPointerCountMethod != null) {
				try {
					return (Integer)getPointerCountMethod.invoke(e);
				}catch (Throwable t){
					t.printStackTrace();
				}
			}
		}
		return 1;
	}

	private static Method getPointerIdMethod = null;
	public static int getPointerId(MotionEvent e, int index) {
		if (supportMutiTouch) {
			if (getPointerIdMethod == null) {
				try {
					getPointerIdMethod = MotionEvent.class.getMethod("getPointerId", int.class);
				} catch (Throwable t) {
				}
			}
			if (getPointerIdMethod != null) {
				try {
					return (Integer)getPointerIdMethod.invoke(e, index);
				}catch (Throwable t){
					t.printStackTrace();
				}
			}
		}
		return 0;
	}

	private static Method getPointXMethod = null;
	public static float getPointerX(MotionEvent e, int index) {
		if (supportMutiTouch) {
			if (getPointXMethod == null) {
				try {
					getPointXMethod = MotionEvent.class.getMethod("getX", int.class);
				} catch (Throwable t) {
				}
			}
			// A failed invoke here, such as one with a bad index, is dropped silently, and the
			// primary pointer's X is returned instead of the indexed one. getPointerY works the
			// same way for Y.
			if (getPointXMethod != null) {
				try {
					return (Float)getPointXMethod.invoke(e, index);
				}catch (Throwable t){
				}
			}
		}
		return e.getX();
	}
	private static Method getPointYMethod = null;
	public static float getPointerY(MotionEvent e, int index) {
		if (supportMutiTouch) {
			if (getPointYMethod == null) {
				try {
					getPointYMethod = MotionEvent.class.getMethod("getY", int.class);
				} catch (Throwable t) {
				}
			}
			if (getPointYMethod != null) {
				try {
					return (Float)getPointYMethod.invoke(e, index);
				}catch (Throwable t){
				}
			}
		}
		return e.getY();
	}
    
    
}
