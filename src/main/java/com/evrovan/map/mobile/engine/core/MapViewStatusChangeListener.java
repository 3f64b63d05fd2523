package com.evrovan.map.mobile.engine.core;

/**
 * MapView状态改变监听对象，每当地图状态发生改变时，MapView会及时调用该对象的方法来通知调用者。地图状态的改变包括视野中心点移动，缩放，抬头，旋转。
 * 
 **/
public interface MapViewStatusChangeListener
{
	/**
	 * 地图状态发生改变,一般是MapView视野的变化(中心点坐标，级别改变...)，该方法会被频繁调用。
	 * @param mapStatus
	 *            更改后的地图状态对象。
	 */
	void onMapStatusChanging(MapStatus mapStatus);

	/**
	 * 地图状态发生改变后执行，一般是动画结束、手势结束后被调用。
	 * @param mapStatus
	 *            改变后的地图状态对象。
	 */
	void onMapStatusChangeFinished(MapStatus mapStatus);

	/**
	 * 地图状态开始改变(主要是开始动画，手势漫游/放大缩小)时调用。
	 * @param mapStatus
	 *            地图状态对象。
	 */
	void onMapStatusChangeStart(MapStatus mapStatus);
}
