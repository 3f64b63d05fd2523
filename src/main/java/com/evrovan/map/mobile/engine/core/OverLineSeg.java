/*
 * Draws a single polyline from a flat x,y float array with one width and one colour. It keeps a
 * private copy of the points and pushes each change to the native overlay once addToNative has
 * stored its pointer.
 */
package com.evrovan.map.mobile.engine.core;

//单线
public class OverLineSeg extends Overlay {
	/**
	 * Values are copied one by one, but only when at least four are given; otherwise coords keeps
	 * the input length and stays all zeros.
	 */
	public OverLineSeg(float[] polyLine){
		int len=polyLine.length;
		this.coords=new float[len];
		if(len>=4) {
			for(int i=0;i<len;i++) {
				this.coords[i]=polyLine[i];
			}
		}
	}
	/**
	 * The index counts points, not floats: six values give points 0 to 2, and index 3 or any
	 * negative index is ignored. The Java copy changes even before the overlay is added.
	 */
	public void setCoord(int index,float pt_x,float pt_y){
		if(index>=0&&index<coords.length/2){
			coords[index*2]=pt_x;
			coords[index*2+1]=pt_y;
			_w.lock();
			if(nativeOverlayPtr!=0){
				nativeSetCoord(nativeOverlayPtr, index, pt_x, pt_y);
			}
			_w.unlock();
		}
	}
	public void setWidth(float lineWidth){
		this.lineWidth=lineWidth;
		_w.lock();
		if(nativeOverlayPtr!=0)nativeSetWidth(nativeOverlayPtr, this.lineWidth);
		_w.unlock();
	}
	float getWidth(){return lineWidth;}
	public void setColor(int color){
		this.lineColor=color;
		_w.lock();
		if(nativeOverlayPtr!=0)nativeSetColor(nativeOverlayPtr, this.lineColor);
		_w.unlock();
	}
	int getColor(){return lineColor;}
	
	@Override
	public void addToNative()throws Exception{
		_w.lock();
		try{
			super.addToNative();
			nativeOverlayPtr=nativeAddOverLineSeg(overlayLayer.mapView.mapViewId,layer,getOrder(),coords, this,lineWidth,lineColor);
		}finally{
			_w.unlock();
		}
		
	}
	
	private float[] coords;
	private float lineWidth;
	private int lineColor;			//如ARGB
	private native long nativeAddOverLineSeg(long mapViewId, int layer, int order, float[] coords,OverLineSeg ols,float width,int color);
	private native static void nativeSetWidth(long overlayPtr,float width);
	private native static void nativeSetColor(long overlayPtr,int color);
	private native static void nativeSetCoord(long overlayPtr,int index,double pt_x,double pt_y);
}
