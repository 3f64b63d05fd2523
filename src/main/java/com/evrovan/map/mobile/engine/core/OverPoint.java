/*
 * Places an image marker at one or more map coordinates, with an anchor pixel, drawn size, blend
 * factors, float and dodge flags, and an optional label image with level range, anchor and areas.
 * Each setter stores its value while _w is held and forwards it to native code only if
 * nativeOverlayPtr is non-zero, so values set before adding live only in fields. addToNative
 * converts the image to bytes and flattens the coordinates into x, y and z arrays. It then creates
 * the native overlay and calls the setters again with the stored values, so settings the creation
 * call does not take still reach the new native object.
 */
package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.evrovan.map.mobile.engine.utils.BitmapUtils;

import java.nio.ByteBuffer;

public class OverPoint extends Overlay {
	public static final short TextTypeNoAnchor = 0;
	public static final short TextTypeWithAnchor = 1;
	/**
	 * Width and height start as the image's pixel size, so image must be non-null. Blending
	 * defaults to source GL_ONE and destination GL_ONE_MINUS_SRC_ALPHA, the usual pair for
	 * premultiplied alpha.
	 */
	public OverPoint(Coordinate anchorCoordinate,Pixel iconAnchor,Bitmap image,String reuseIdentifier){
		coordinates=new Coordinate[1];
		coordinates[0]=anchorCoordinate;
		this.anchor=iconAnchor;
		this.image=image;
		this.imageIdentifier=reuseIdentifier;
		this.width=image.getWidth();
		this.height=image.getHeight();
		dodgeParm=false;
        this.blendSource = GLES20.GL_ONE;
   	    this.blendDest = GLES20.GL_ONE_MINUS_SRC_ALPHA;
	}
	
	/**
	 * coordinates stays null here, so setCoordinate or setCoordinates must run before addToNative,
	 * which reads its length.
	 */
	public OverPoint(Pixel iconAnchor,Bitmap image,String reuseIdentifier){
		this.anchor = iconAnchor;
		this.image=image;
		this.imageIdentifier=reuseIdentifier;
		this.width=image.getWidth();
		this.height=image.getHeight();
		dodgeParm=false;
        this.blendSource = GLES20.GL_ONE;
   	    this.blendDest = GLES20.GL_ONE_MINUS_SRC_ALPHA;
	}
	public Bitmap getPointBitmap(){return image;}
	/**
	 * Copies the bitmap's pixels as they stand, without the conversion used elsewhere, into a
	 * buffer of width*height*4 bytes; a 10 by 20 image gives 800 bytes.
	 */
	byte[] getBitmapBytes(){
		int width = image.getWidth();
		int height = image.getHeight();
		ByteBuffer buf = ByteBuffer.allocate(width * height * 4);
		image.copyPixelsToBuffer(buf);
		return buf.array();
	}
	/**
	 * The new image replaces the stored one at once, but only after adding is it converted and
	 * sent as bytes with the converted size. The width and height fields used for the drawn size
	 * are left as they were.
	 */
	public void setPointBitmap(Bitmap image,String reuseIdentifier){
		this._w.lock();
		try{
			this.image=image;
			this.imageIdentifier=reuseIdentifier;
			if(this.nativeOverlayPtr!=0){
				Bitmap bmpARGB8888 = BitmapUtils.convertToARGB8888(image);
				int width = bmpARGB8888.getWidth();
				int height = bmpARGB8888.getHeight();
				ByteBuffer buf = ByteBuffer.allocate(width * height * 4);
				bmpARGB8888.copyPixelsToBuffer(buf);
				this.nativeSetPointBitmap(this.nativeOverlayPtr,buf.array(),width, height);
			}
		}finally{
			this._w.unlock();
		}
	}
	public String getReuseIdentifier(){return imageIdentifier;}
	public void setBlendFunc(int blendSource,int blendDest){
		this._w.lock();
		try{
			this.blendSource=blendSource;
			this.blendDest=blendDest;
			if(this.nativeOverlayPtr!=0)this.nativeSetBlendFunc(this.nativeOverlayPtr, this.blendSource, this.blendDest);
		}finally{
			this._w.unlock();
		}
	}
	/**
	 * Stores the array itself. After adding, each Coordinate is split into parallel x, y and z
	 * arrays of equal length, so element i of each describes point i.
	 */
	public void setCoordinates(Coordinate[] coordinates){
		this._w.lock();
		try{
			this.coordinates=coordinates;
			if(this.nativeOverlayPtr!=0){
				int length=this.coordinates.length;
				double[] xs=new double[length];
				double[] ys=new double[length];
				double[] zs=new double[length];
				for(int i=0;i<length;i++){
					xs[i]=this.coordinates[i].x;
					ys[i]=this.coordinates[i].y;
					zs[i]=this.coordinates[i].z;
				}
				this.nativeSetCoordinates(this.nativeOverlayPtr,xs,ys,zs);
			}
		}finally{
			this._w.unlock();
		}
	}
	/**
	 * Wraps one coordinate in a single-element array so setCoordinates handles it on its shared
	 * path.
	 */
	public void setCoordinate(Coordinate coord){
		Coordinate[] coords=new Coordinate[1];
		coords[0]=coord;
		this.setCoordinates(coords);
	}
	/**
	 * anchor.x and anchor.y are read only once the overlay has been added.
	 */
	public void setAnchor(Pixel anchor){
		this._w.lock();
		try{
			this.anchor=anchor;
			if(this.nativeOverlayPtr!=0)this.nativeSetAnchor(this.nativeOverlayPtr,this.anchor.x,this.anchor.y);
		}finally{
			this._w.unlock();
		}
	}
	public void setWidth(double width){
		this._w.lock();
		try{
			this.width=width;
			if(this.nativeOverlayPtr!=0)this.nativeSetWidth(this.nativeOverlayPtr,this.width);
		}finally{
			this._w.unlock();
		}
	}
	public void setHeight(double height){
		this._w.lock();
		try{
			this.height=height;
			if(this.nativeOverlayPtr!=0)this.nativeSetHeight(this.nativeOverlayPtr,this.height);
		}finally{
			this._w.unlock();
		}
	}
	public boolean getAttrIconDodge() {
		return dodgeParm;
	}

	public void setAttrIconDodge(final boolean parm) {
		_w.lock();
		try{
			this.dodgeParm = parm;
			if (this.nativeOverlayPtr != 0) {
				// The flag crosses to native code as 1 for true and 0 for false, the same encoding
				// addToNative uses.
				this.nativeSetDodgePara(this.nativeOverlayPtr, this.dodgeParm?1:0);
			}
		}finally{
			_w.unlock();
		}
	}
	public boolean getAttrFloat() {
		return attrFloat;
	}
	
	public boolean attrFloat = false;
	public void setAttrFloat(final boolean attrFloat) {
		_w.lock();
		try{
			this.attrFloat = attrFloat;
			if (this.nativeOverlayPtr != 0) {
				this.nativeSetAttrFloat(this.nativeOverlayPtr, this.attrFloat);
			}
		}finally{
			_w.unlock();
		}
	}
	public float floatAlpha = 0.6f;
	public float getFloatAlpha() {
		return floatAlpha;
	}
	public void setFloatAlpha(final float floatAlpha) {
		_w.lock();
		try{
			this.floatAlpha = floatAlpha;
			if (this.nativeOverlayPtr != 0) {
				this.nativeSetFloatAlpha(this.nativeOverlayPtr, this.floatAlpha);
			}
		}finally{
			_w.unlock();
		}
	}
	/**
	 * There is no Java-side copy here: the answer always comes from native code for the current
	 * pointer, and it is read while _r rather than _w is held.
	 */
	public boolean isFloating(){
		_r.lock();
		try{
			return nativeIsFloating(nativeOverlayPtr);
		}finally{
			_r.unlock();
		}
	}
	
	public boolean adapteScreen = false;
	/**
	 * As with the other flags, the value is kept so that addToNative can send it again once the
	 * overlay exists.
	 */
	public void setAdapteScreen(final boolean adapte) {
		_w.lock();
		try {
			adapteScreen = adapte;
			if (nativeOverlayPtr != 0) {
				nativeSetAdapteScreen(nativeOverlayPtr, adapteScreen);
			}
		} finally {
			_w.unlock();
		}
	}
	
	@Override
	public void addToNative()throws Exception{
		_w.lock();
		try{
			super.addToNative();
			Bitmap bmpARGB8888 = BitmapUtils.convertToARGB8888(image);
			int imageWidth = bmpARGB8888.getWidth();
			int imageHeight = bmpARGB8888.getHeight();
			// The buffer holds four bytes per pixel, so a 32 by 32 image needs 4096 bytes. These
			// bytes go out with the image's own size, which can differ from the width and height
			// fields used for the drawn size.
			ByteBuffer buf = ByteBuffer.allocate(imageWidth * imageHeight * 4);
			bmpARGB8888.copyPixelsToBuffer(buf);
			
			// The coordinates are flattened the same way as in setCoordinates, giving three
			// parallel arrays of equal length.
			int length=this.coordinates.length;
			double[] pt_xs=new double[length];
			double[] pt_ys=new double[length];
			double[] pt_zs=new double[length];
			for(int i=0;i<length;i++){
				pt_xs[i]=coordinates[i].x;
				pt_ys[i]=coordinates[i].y;
				pt_zs[i]=coordinates[i].z;
			}
			// The returned pointer is what turns every later setter from store-only into
			// store-and-forward. dodgeParm goes as 1 or 0, and the maximum display level is passed
			// before the minimum.
			nativeOverlayPtr=nativeAddOverPoint(overlayLayer.mapView.mapViewId,layer,getOrder(),pt_xs, pt_ys, pt_zs, anchor.x, anchor.y, width, height, buf.array(),imageWidth, imageHeight, dodgeParm?1:0, getMaxDisplayLevel(), getMinDisplayLevel(), this);
			// Replaces the stored anchor with a new Pixel holding the same x and y, and sends it
			// to native code.
			setAnchor(new Pixel(anchor.x, anchor.y));
			// Each of these calls hands a setter its own current value. Now that nativeOverlayPtr
			// is set, the setters shown in this class forward that value to the new native
			// overlay.
			this.setMaxDisplayLevel(this.getMaxDisplayLevel());
			this.setMinDisplayLevel(this.getMinDisplayLevel());
			this.setAdapteScreen(adapteScreen);
			this.setMaskable(this.getMaskable());
			this.setBlendFunc(blendSource, blendDest);
			this.setAttrFloat(attrFloat);
			// The label settings are not part of the creation call, so values stored before adding
			// are replayed here. The float alpha is not replayed.
			if(labelImg!=null){
				setLabelBitmap(labelImg);
			}
			setLabelLevelMin(labelLevelMin);
			setLabelLevelMax(labelLevelMax);
			setLabelType(textType);
			// The arguments come from textAttribs slots 0 and 1, then 2 to 5, then 6 to 9,
			// matching where setLabelAnchor, setLabelCoreArea and setLabelTouchArea store them.
			setLabelAnchor(textAttribs[0],textAttribs[1]);
			setLabelCoreArea(textAttribs[2],textAttribs[3],textAttribs[4],textAttribs[5]);
			setLabelTouchArea(textAttribs[6],textAttribs[7],textAttribs[8],textAttribs[9]);
		}finally{
			_w.unlock();
		}
	}

	Coordinate[] coordinates;
	Pixel anchor;
	double width;
	double height;
	boolean dodgeParm=false;
	Bitmap image;
	String imageIdentifier;
    int blendSource;
    int blendDest;
	
    /**
     * The bitmap is stored so addToNative can send it again. After adding, it is converted and
     * sent as width*height*4 bytes.
     */
    public void setLabelBitmap(Bitmap bmp) {
    	_w.lock();
		try{
			labelImg = bmp;
			if (nativeOverlayPtr != 0) {
				Bitmap bmpARGB8888 = BitmapUtils.convertToARGB8888(bmp);
				int width = bmpARGB8888.getWidth();
				int height = bmpARGB8888.getHeight();
				ByteBuffer buf = ByteBuffer.allocate(width * height * 4);
				bmpARGB8888.copyPixelsToBuffer(buf);
				nativeSetLabelBitmap(this.nativeOverlayPtr, buf.array(), width,height);
			}
		}finally{
			_w.unlock();			
		}
	}
    /**
     * Stays null unless setLabelBitmap is called, and addToNative skips the label bitmap only in
     * that case.
     */
    Bitmap labelImg = null;
    public void setLabelLevelMin(int levelMin){
		_w.lock();
		try{
			labelLevelMin = levelMin;
			if (nativeOverlayPtr != 0) {
				nativeSetLabelLevelMin(this.nativeOverlayPtr, labelLevelMin);
			}
		}finally{
			_w.unlock();			
		}
	}
    /**
     * Both label level bounds start at 19 and are sent on every addToNative, even if they were
     * never set.
     */
    int labelLevelMin = 19;
	public void setLabelLevelMax(int levelMax){
		_w.lock();
		try{
			labelLevelMax = levelMax;
			if (nativeOverlayPtr != 0) {
				nativeSetLabelLevelMax(this.nativeOverlayPtr, labelLevelMax);
			}
		}finally{
			_w.unlock();			
		}
	}
	int labelLevelMax = 19;
	
	public void setLabelAnchor(float x,float y){
		_w.lock();
		try{
			textAttribs[0] = x;
			textAttribs[1] = y;
			
			if (nativeOverlayPtr != 0) {
				nativeSetLabelAnchor(nativeOverlayPtr, x, y);
			}
		}finally{
			_w.unlock();			
		}
	}
	
	public void setLabelCoreArea(float xMin,float xMax,float yMin,float yMax){
		_w.lock();
		try{
			textAttribs[2] = xMin;
			textAttribs[3] = xMax;
			textAttribs[4] = yMin;
			textAttribs[5] = yMax;
			if (nativeOverlayPtr != 0) {
				nativeSetLabelCoreArea(nativeOverlayPtr, xMin, xMax, yMin, yMax);
			}
		}finally{
			_w.unlock();			
		}
	}
	
	public void setLabelTouchArea(float xMin,float xMax,float yMin,float yMax){
		_w.lock();
		try{
			textAttribs[6] = xMin;
			textAttribs[7] = xMax;
			textAttribs[8] = yMin;
			textAttribs[9] = yMax;
			if (nativeOverlayPtr != 0) {
				nativeSetLabelTouchArea(nativeOverlayPtr, xMin, xMax, yMin, yMax);
			}
		}finally{
			_w.unlock();			
		}
	}
	
	public void setLabelType(short type) {
		_w.lock();
		try{
			this.textType = type;
			if (nativeOverlayPtr != 0) {
				nativeSetLabelType(nativeOverlayPtr, textType);
			}
		}finally{
			_w.unlock();			
		}
	}
	/**
	 * Slots 0 and 1 hold the label anchor x and y, slots 2 to 5 the core area as xMin, xMax, yMin,
	 * yMax, and slots 6 to 9 the touch area in the same order. The defaults put the anchor at 0,0
	 * and both areas at 0 to 1 on each axis.
	 */
	float[] textAttribs = { 0, 0, 0, 1, 0, 1, 0, 1, 0, 1 };
	short textType = TextTypeNoAnchor;
	
	
	static native long nativeAddOverPoint(long mapViewId, int layer, int order, double[] pt_xs, double[] pt_ys, double[] pt_zs, double anchor_x, double anchor_y,double width, double height, byte[] bitmapARGB8888Arry, int bmpWidth, int bmpHeight,int paramChar,double maxLvl,double minLvl, OverPoint op);
	static native void nativeSetLabelLevelMin(long nativeOverlayPtr,int levelMin);
	static native void nativeSetLabelLevelMax(long nativeOverlayPtr,int levelMax);
	static native void nativeSetLabelBitmap(long nativeOverlayPtr,byte[] bitmapARGB8888Arry, int bmpWidth, int bmpHeight);
	static native void nativeSetLabelCoreArea(long nativeOverlayPtr,float xMin,float xPlus,float yMin,float yPlus);
	static native void nativeSetLabelTouchArea(long nativeOverlayPtr,float xMin,float xPlus,float yMin,float yPlus);
	static native void nativeSetLabelType(long nativeOverlayPtr,int type);
	static native void nativeSetLabelAnchor(long nativeOverlayPtr,float x,float y);
	static native long[] nativeAddOverPoints(long mapViewId, int layer, int[] order,
			Coordinate[][] coords, double[] anchor_x, double[] anchor_y,
			double[] width,double[] height,byte[] bitmapARGB8888Arry,
			int[] bitmapWidth,int[] bitmapHeight,int[] paramChar,
			double[] maxDisplayLevel, double[] minDisplayLevel,
			OverPoint[] ops);
	static native void nativeSetAnchor(long nativeOverlayPtr,double anchor_x,double anchor_y);
	static native void nativeSetCoordinates(long nativeOverlayPtr,double[] xs,double[] ys,double[] zs);
	static native void nativeSetPointBitmap(long nativeOverlayPtr,byte[] bitmapARGB8888Arry,int width,int height);
	static native void nativeSetWidth(long nativeOverlayPtr,double width);
	static native void nativeSetHeight(long nativeOverlayPtr,double height);
	static native void nativeSetDodgePara(long nativeOverlayPtr,int param);
	static native void nativeSetBlendFunc(long nativeOverlayPtr,int sFactor,int dFactor);
	static native void nativeSetAttrFloat(long nativeOverlayPtr,boolean isFloat);
	static native void nativeSetFloatAlpha(long nativeOverlayPtr,float floatAlpha);
	static native boolean nativeIsFloating(long nativeOverlayPtr);
	static native void nativeSetAdapteScreen(long nativeOverlayPtr, boolean adapteScreen);
}
