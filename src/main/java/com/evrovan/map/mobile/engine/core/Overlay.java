/*
 * Java-side handle for one overlay in the native map engine, found there by nativeOverlayPtr
 * together with the owning OverlayLayer's map view id and layer id. OverlayLayer sets layer and
 * overlayLayer, then calls addToNative, and later calls delete, which removes the native object
 * and sets the pointer back to 0. Setters store their value in Java first and pass it to native
 * code only while a pointer exists. A read-write lock guards the list reference and most native
 * calls. Native click callbacks become Coordinate objects that are handed to listeners on the UI
 * thread.
 */
package com.evrovan.map.mobile.engine.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Overlay  extends EventSource<Overlay.Listener>
{
	public int annotConflictType;
	
	/**
	 * getList and getBound take the read lock; the list setter, native mutations and most property
	 * setters take the write lock.
	 */
	private final ReentrantReadWriteLock _rwl = new ReentrantReadWriteLock();
	protected final Lock _r = _rwl.readLock();
	protected final Lock _w = _rwl.writeLock();
	
	/**
	 * Zero means the overlay is not in the native engine, either not yet added or already deleted;
	 * setters use it to skip native calls.
	 */
	protected long 		nativeOverlayPtr = 0;
	
	OverlayLayer 	overlayLayer;
	private			Object 	attach = null;
	private			List<Overlay> _list = null;
	private			int		order = Integer.MIN_VALUE;
	private			boolean _maskable = true;
	private			int 	maxDisplayLevel = 18;
	private			int 	minDisplayLevel = 0;
	int layer = 0;
    /**
     * Shared by every overlay: the largest value ever passed to setOrder, never lowered. For
     * example, setOrder(5) with maxOrder 3 raises it to 5, and a later setOrder(2) leaves it at 5.
     */
    private static 	int maxOrder = Integer.MIN_VALUE;

    public static interface Listener {
        public void onClick(Overlay o, Coordinate coord);
    }

    public Overlay()
	{
		nativeOverlayPtr = 0;
		order = Integer.MIN_VALUE;
		layer = 0;
		_maskable = true;
	}
    
	/**
	 * The click is posted to the UI thread, so listener code runs there rather than on the calling
	 * thread.
	 */
	public void onNativeTrigerClick(double x, double y, double z) {
		Log.d("javaOverlay", getClass().getName() + " is clicked at "+x+","+y+","+z);
		final Coordinate coordinate = new Coordinate(x, y, z);
		MapView.runOnUIThread(new Runnable() {
			public void run() {
				trigerEvent(new EventSource.Triger<Overlay.Listener>() {
					public void triger(Listener l) {
						l.onClick(Overlay.this, coordinate);
					}
				});
			}
		});
	}

	/**
	 * OverlayLayer sets this to the per-layer list holding the overlay and sets it to null on
	 * removal, so a null list marks an overlay that is not listed.
	 */
	public void setList(List<Overlay> list){
		_w.lock();
		try{
			_list = list;
		} finally{_w.unlock();}
	}
	public List<Overlay> getList(){
		_r.lock();
		try{
			return _list;
		}finally{
			_r.unlock();
		}
	}
	
	public void setAttachObject(Object obj) { this.attach = obj; }
	public Object getAttachObject() { return this.attach; }

	public int getOrder() { return this.order; }
	public static int getMaxOrder() { return maxOrder; }
	/**
	 * order and maxOrder change before the write lock is taken; the native order is updated only
	 * when the overlay has a pointer and a layer.
	 */
	public void setOrder(int order)
	{
		this.order = order;
		if (order > maxOrder) maxOrder = order;
		_w.lock();
		try{
			if (nativeOverlayPtr != 0 && overlayLayer != null) {
				nativeSetOrder(overlayLayer.mapView.mapViewId, layer, nativeOverlayPtr, order);	
			}
        } finally {	_w.unlock();}
	}
	static native void nativeSetOrder(long mapViewId, int layerId, long nativeOverlayPtr, int order);

	public Bound getBound()
	{
		
		// Reading the field once into a local means the null check and the map view lookup use the
		// same reference. The result is null while the overlay is not attached.
		OverlayLayer overlayLayer = this.overlayLayer;
		_r.lock();
		try{
			if (nativeOverlayPtr == 0 || overlayLayer == null) {
				return null;
			}
			return nativeGetBound(overlayLayer.mapView.mapViewId, layer, nativeOverlayPtr);
		} finally {_r.unlock();}
	}
	static native Bound nativeGetBound(long mapViewID, int layerId, long o);

	/**
	 * Like getBound, this skips the native call for a zero pointer or a null overlayLayer.
	 */
	public void 	invalidate()
	{
		_w.lock();
		try{
			if (nativeOverlayPtr == 0 || overlayLayer == null) {
				return;
			}
			nativeInvalidate(overlayLayer.mapView.mapViewId, layer, nativeOverlayPtr);
		}finally{_w.unlock();}
	}
	static native void nativeInvalidate(long mapViewId, int layerId, long nativeOverlayPtr);
	
	/**
	 * Throws when the pointer is already set, so one overlay is not registered twice. OverlayLayer
	 * catches this and leaves the overlay out of its lists.
	 */
	public void addToNative() throws Exception
	{
		if(nativeOverlayPtr != 0) {
			throw new Exception("wrong status overlay: " + hashCode());
		}
	}

    /**
     * overlayLayer is dereferenced without a check, so this may be called only on an overlay that
     * has been added to a layer.
     */
    public void delete()
	{
		_w.lock();
		try{
			nativeRemoveOverlay(overlayLayer.mapView.mapViewId, layer, nativeOverlayPtr);
			nativeOverlayPtr = 0;
		}finally{_w.unlock();}
	}
	static native void nativeRemoveOverlay(long mapViewId, int layerId, long nativeOverlayPtr);
	
	public boolean getMaskable() { return _maskable; }
	/**
	 * The flag is kept even when detached. The native call takes only the pointer, without a map
	 * view or layer id.
	 */
	public void setMaskable(boolean maskable)
	{
		
		_w.lock();
		_maskable = maskable;
		try{
			if(nativeOverlayPtr==0 || overlayLayer==null){
				return;
			}
			nativeSetMaskable(nativeOverlayPtr, maskable);		
		}finally{_w.unlock();}
	}
	static native void nativeSetMaskable(long nativeOverlayPtr, boolean maskable);

	public int     getMaxDisplayLevel() { return this.maxDisplayLevel; }
	public int     getMinDisplayLevel() { return this.minDisplayLevel; }
	/**
	 * The display levels (default 0 to 18) are stored in any state. They are sent to native code
	 * only when a pointer exists; overlayLayer is not checked.
	 */
	public void setMaxDisplayLevel(int maxLevel)
	{
		_w.lock();
		try{
			this.maxDisplayLevel = maxLevel;
			if (nativeOverlayPtr == 0) return;
			nativeSetMaxDisplayLevel(nativeOverlayPtr, maxLevel);
		} finally {_w.unlock();}		
	}
	
	public void setMinDisplayLevel(int minLevel)
	{
		_w.lock();
		try{
			this.minDisplayLevel = minLevel;
			if (nativeOverlayPtr == 0) return;
			nativeSetMinDisplayLevel(nativeOverlayPtr, minLevel);
		} finally {_w.unlock();}		
	}
	static native void nativeSetMinDisplayLevel(long nativeOverlayPtr, int minLevel);
	static native void nativeSetMaxDisplayLevel(long nativeOverlayPtr, int maxLevel);
}
