/*
 * Draws a multi-node polyline overlay from coordinates, simplification indices, per-zoom scales
 * and a layered style, all kept in Java fields and handed to native code. Until addToNative runs,
 * nativeOverlayPtr is zero, so setStyle and setScales only store their values. addToNative then
 * sends everything in one creation call and keeps the returned pointer. After that, each setter
 * also forwards its new value to the native overlay, and every write happens while _w is held.
 */
package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;

//多节线
public class OverLine extends Overlay {
	/**
	 * Both arrays are kept as given, not copied, and style stays null unless setStyle is called
	 * before or after adding.
	 */
	public OverLine(final float[] coors,final int[] simplify){
		this.coors=coors;
		this.simplify=simplify;
		this.style=null;
	}
	public void setStyle(Style style){
		_w.lock();
		try{
			this.style=style;
			if(nativeOverlayPtr!=0){
				nativeSetStyle(nativeOverlayPtr,this.style);
			}
		}finally{
			_w.unlock();
		}
	}
	public static class Style{//样式
		public boolean hasArrow;			//是否有箭头,不带箭头的不绘制任何箭头
		public int arrowBgColor;			//箭头底边的颜色
		public int arrowLineWidth;			//箭头边缘宽度,形状是三角形(空心)
		public int arrowFgColor;			//箭头内边(看做一个三角形)的颜色
		public int arrowFgWidth;			//箭头内边的宽度
		public int arrowFgHeight;			//箭头内边的高度
		public int arrowFgOffset;			//当线条宽度偏窄时箭头有些高度不够的情况,偏离线条中心的偏移量,如0则在线条中心,3则线条中心向上3个像素
		public Cascade[] body;				//计来线条,每一层面是一个中心点为0的线条
		public static class Cascade{
			public static final int JOIN_MITER=0;
			public static final int JOIN_ROUND=1;
			public static final int JOIN_BEVEL=2;
			public int width;				//单层的线条宽度
			public int[] colors;			//单层线条颜色数组,必须大于2,以奇数个之间形成渐变效果
			public int color;				//单层线条颜色,即colors无效
			public int frontSpace;			//单层线条前虚
			public int backSpace;			//单层线条后虚
			public float[] poses;			//单层线条中[0,1]中的渐变分布,一般取[0,x,y,1],x和y之间为不透明的线条
			public int begin=-1;			//单层线条开始的节点,非负数字
			public int end=-1;				//单层线条结束的节点,非负数字
			public int join=JOIN_ROUND;		//拐点的形状
			public static final int CAP_BUTT=0;	//首尾没有帽子
			public static final int CAP_ROUND=1;	//首尾为与宽度等额得圆
			public static final int CAP_SQUARE=2;	//首尾为与宽度等额得正方形
			public int cap=CAP_ROUND;		//首尾形状
			public Bitmap image=null;		//线条里面的图片   --注即设置此项使用图片绘制线条,不再使用颜色渐变
		}
	}
	/**
	 * The checks run before the lock, so a rejected array leaves the previous scales in place. For
	 * example, 18 entries throws "length not equal 19", and any negative entry throws "scale
	 * invalid", while zero is accepted.
	 */
	public void setScales(float[] scalses)throws Exception{
		if(scalses.length!=19){
			throw new Exception("length not equal 19");
		}
		for(float scale:scalses)
		{
			if(scale < 0) throw new Exception("scale invalid");
		}
		_w.lock();
		try{
			this.scalses=scalses;
			if(nativeOverlayPtr!=0){
				nativeSetScales(nativeOverlayPtr,this.scalses);
			}
		}
		finally{
			_w.unlock();
		}
	}
	@Override
	public void addToNative()throws Exception{
		_w.lock();
		try{
			super.addToNative();
			// scalses is still null here unless setScales ran first, and style is null unless
			// setStyle ran.
			nativeOverlayPtr=nativeAddOverLine(overlayLayer.mapView.mapViewId,layer,getOrder(),coors,simplify,scalses,this,style);
		}finally{
			_w.unlock();
		}
	}
	
	float[] coors;			//与OverLineSeg不同的是这个里面输入的是跨节点的数据
	float[] scalses=null;
	int[] simplify;//简化后的节点数据
	Style style;
	
    static native long nativeAddOverLine(long mapViewId, int layer, int order, float[] coors,int[] simplify,float[] scales,OverLine ol,Style style);
    static native void nativeSetStyle(long overlayPtr,Style style);
	static native void nativeSetScales(long overlayPtr,float[] scales);
}
