package com.evrovan.map.mobile.engine.core;

/**
 * 当前地图状态，用于地图状态发生改变时，返回 返回当前地图视野的中心点，zoom，Z方向的旋转角，绕X 轴的抬头倾角。
 * 
 **/
public class MapStatus
{
	/**
	 * Coordinate in the map's own system.
	 */
	public Coordinate center;// 当前地图视野的中心点坐标

	public double zoomLevel;// 当前地图的zoomlevel级别

	public double rotateAngle;// 当前地图的Z方向旋转角度

	public double tiltAngle;// 当前地图的绕X轴抬头角度
}
