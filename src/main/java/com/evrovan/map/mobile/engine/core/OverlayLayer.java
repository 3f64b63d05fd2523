/*
 * Groups overlays and annotation views by integer layer id, each layer held as a synchronized list
 * inside a concurrent map. To add an overlay, the code sets its layer and back-reference, calls
 * addToNative, appends it to the layer's list and hands the overlay that list. Removal goes
 * through the overlay's own list reference and then Overlay.delete. Annotation views become child
 * views of the map view and are refreshed on the UI thread whenever the camera moves. Overlay
 * counts and the dirty flag come from native calls, which are skipped while the map view id is 0.
 */
package com.evrovan.map.mobile.engine.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 *
 *	OverlayLayer 负责管理 Overlay 的生命周期. 将 Overlay 分组。OverlayLayer 不负责
 * 对 Overlay 的排序，不负责 Overlay 的显示等级的判断 !!
 * 
 */

public class OverlayLayer
{
	MapView mapView;
    
    /**
     * Values are synchronized lists, so code that iterates them holds the list's monitor, as
     * removeOverlays and getOverlays do.
     */
    private ConcurrentHashMap<Integer, List<Overlay>> mOverlays =
    	new ConcurrentHashMap<Integer, List<Overlay>>();
    
    private ConcurrentHashMap<Integer, List<AnnotationView>> mAnnotationViews = 
    	new ConcurrentHashMap<Integer, List<AnnotationView>>();
       
	public OverlayLayer(MapView mapView)
	{
		this.mapView = mapView;		
		// Each XY or Z camera change posts a fresh UpdateAnnatationView to the UI thread.
		mapView.getCamera().addListener(new Camera.CameraListener() {
			public void onLocationXYChanged(double x, double y) {
				MapView.runOnUIThread(new UpdateAnnatationView());
			}
			public void onLocationZChanged(double z) {
				MapView.runOnUIThread(new UpdateAnnatationView());
			}
		});
	}
	
	public void addAnnotationView(int layer, AnnotationView view){ 
		if(view != null){
			mapView.addView(view);
			// putIfAbsent followed by get ensures that two threads adding to a new layer at the
			// same time share one list.
			mAnnotationViews.putIfAbsent(new Integer(layer), Collections.synchronizedList(new ArrayList<AnnotationView>()));
			mAnnotationViews.get(new Integer(layer)).add(view);	
		}		
	}
	
	public void removeAnnotationView(int layer, AnnotationView view){
		if(view != null){
			mapView.removeView(view);
			List<AnnotationView> list = mAnnotationViews.get(new Integer(layer));
			if(list != null)
				list.remove(view);
		}
	}
	
	/**
	 * Takes every annotation view off the map view and empties each list, but keeps the layer
	 * keys.
	 */
	public void removeAnnotationView(){
		for(Integer key : mAnnotationViews.keySet()){
			List<AnnotationView> views = mAnnotationViews.get(key);
			if(views == null)
				break;
			synchronized(views){
				Iterator<AnnotationView> it = views.iterator();
				while (it.hasNext()) {
					AnnotationView view = it.next();
					mapView.removeView(view);
					it.remove();
				}
			}
		}		
	}
	
	public void addOverlay(int layerId, Overlay o)
	{
		o.layer = layerId;
		o.overlayLayer = this;
		// If addToNative throws, the overlay is not listed, but its layer and overlayLayer have
		// already been overwritten.
		try{
			o.addToNative();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		mOverlays.putIfAbsent(new Integer(layerId), Collections.synchronizedList(new ArrayList<Overlay>()));
		List<Overlay> list = mOverlays.get(new Integer(layerId));
		list.add(o);
		o.setList(list);
	}
	/**
	 * A null list means the overlay was never listed or was already removed, so a repeated removal
	 * does nothing and delete is not called twice.
	 */
	private void removeFromOverlayList(Overlay o){
		List<Overlay> list = o.getList();
		if(list != null) {
			list.remove(o);
			o.setList(null);
			o.delete();
		}
	}
	public void removeOverlay(int layerId, Overlay o)
	{
		if (o != null){
			removeFromOverlayList(o);	
		}
	}
	
	public void removeOverlays(LinkedList<Overlay> list)
	{
		// When the map view has no id, nothing in the list is removed.
		if(mapView == null || 0 == mapView.mapViewId) return;
		
		for(Overlay o :list){
			removeFromOverlayList(o);
		}
	}
	
	public void removeOverlays(int layerId)
	{	
		List<Overlay> list = mOverlays.get(new Integer(layerId));
		if(list != null){
			// Removes entries through the iterator while holding the list's monitor. The layer key
			// stays in the map, now with an empty list.
			synchronized(list){
				Iterator<Overlay> it = list.iterator();
				while (it.hasNext()) {
					Overlay o =  it.next();
					o.setList(null);
					o.delete();
					it.remove();
				}
			}
		}
	}
	public void removeOverlays(int layerId, double minx, double miny, double maxx, double maxy){
		// Works on a copy, so removeOverlay can change the live list during the loop. An overlay
		// is removed only when its bound intersects the rectangle.
		ArrayList<Overlay> list = new ArrayList<Overlay>();
		if(mOverlays.get(new Integer(layerId)) == null) return;
		getOverlays(layerId, list);
		Bound bd = new Bound(minx, miny, maxx, maxy);
		for(Overlay o : list){
			if(o.getBound().intersets(bd))
				removeOverlay(layerId,o);
		}
	}
	
	public void removeOverlays()
	{	
		Enumeration<Integer> layerIds = mOverlays.keys();
		while(layerIds.hasMoreElements()){
			removeOverlays(layerIds.nextElement().intValue());
		}
	}
	
	/**
	 * Appends to the caller's list without clearing it. The copy is made under the list's monitor,
	 * and the layer id must already have a list.
	 */
	public void getOverlays(int layerId, List<Overlay> overlays)
	{
		List<Overlay> list = mOverlays.get(new Integer(layerId));
		synchronized (list){
			for(Overlay o : list){
				overlays.add(o);
			}
		}
	}

	/**
	 * Concatenates the layers in the order the map enumerates its keys.
	 */
	public void getOverlays(List<Overlay> overlays)
	{
		Enumeration<Integer> layerIds = mOverlays.keys();
		while(layerIds.hasMoreElements()){
			getOverlays(layerIds.nextElement().intValue(),overlays);
		}
	}
	

	/**
	 * Counts come from the native engine, not from the Java lists, and are 0 while the map view id
	 * is 0.
	 */
	public int getOverlaySize()
	{
		if(mapView == null || 0 == mapView.mapViewId ) return 0;
		return nativeGetOverlaySize(mapView.mapViewId);
	}

	public int getOverlaySize(int layerId)
	{
		if(mapView == null || 0 == mapView.mapViewId ) return 0;
		return nativeGetOverlaySize(mapView.mapViewId, layerId);
	}

	static native int nativeGetOverlaySize(long mapViewId);
	static native int nativeGetOverlaySize(long mapViewId, int layerId);	
	public void setDirty()
	{
		if(mapView == null || 0 == mapView.mapViewId ) return;
		nativeSetDirty(mapView.mapViewId);
	}
	static native void nativeSetDirty(long mapViewId);

	public void addOverlays(int layer, LinkedList<Overlay> overlays)
	{
		mOverlays.putIfAbsent(new Integer(layer), Collections.synchronizedList(new ArrayList<Overlay>()));
		// The list is fetched once for the batch. An overlay whose addToNative throws is skipped,
		// and the rest are still added.
		List<Overlay> list = mOverlays.get(new Integer(layer));
		for(Overlay o : overlays){
			o.layer = layer;
			o.overlayLayer = this;
			try{
				o.addToNative();
			}catch(Exception e){
				e.printStackTrace();
				continue;
			}
			list.add(o);
			o.setList(list);
		}
	}
	static native void nativeAddoveOverlays(long mapViewId, Overlay[] overlays);
	
	/**
	 * Runs on the UI thread via runOnUIThread and calls refreshLayer on every listed annotation
	 * view, locking each list in turn.
	 */
	protected class UpdateAnnatationView implements Runnable{
		@Override
		public void run() {
			for(Integer key : mAnnotationViews.keySet()){
				List<AnnotationView> views = mAnnotationViews.get(key);
				if(views == null)
					break;
				synchronized(views){
					for(AnnotationView view : views){
						view.refreshLayer();
					}
				}
			}		
		}	
	}
}
