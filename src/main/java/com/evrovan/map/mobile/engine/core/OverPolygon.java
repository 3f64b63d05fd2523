/*
 * Draws a filled polygon from float coordinates and simplification indices, styled by layered
 * edges, each with a dash, width and colour, plus a fill colour. setStyle only stores the style
 * until addToNative passes it in the creation call. After that, setStyle also forwards the style
 * through the stored pointer while _w is held.
 */
package com.evrovan.map.mobile.engine.core;

public class OverPolygon extends Overlay {
	public OverPolygon(float[] coors,int[] simplify){
		this.coors=coors;
		this.simplify=simplify;
		style=null;
	}
	public void setStyle(Style style){
		_w.lock();
		try{
			this.style=style;
			if(nativeOverlayPtr!=0)nativeSetStyle(nativeOverlayPtr, this.style);
		}finally{
			_w.unlock();
		}
	}
	public static class Style{
		public static class Cascade{//样式级联
			public int[] dash;
			public int width;
			public int color;
		}
		public Cascade[] edge;
		public int fillColor;
	}
	@Override
	public void addToNative()throws Exception{
		_w.lock();
		try{
			super.addToNative();
			nativeOverlayPtr=nativeAddOverPolygon(overlayLayer.mapView.mapViewId,layer,getOrder(),coors,simplify,this,style);
		}finally{
			_w.unlock();
		}
	}
	
	float[] coors;
	int[] simplify;
	Style style;
	
	static native long nativeAddOverPolygon(long mapViewId,int layer,int order,float[] coors,int[] simplify,OverPolygon op,Style style);
	static native void nativeSetStyle(long nativeOverlayPtr, Style style);
}
