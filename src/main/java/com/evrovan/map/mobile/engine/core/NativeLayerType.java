package com.evrovan.map.mobile.engine.core;

/**
 * 原生地图图层类型常量。
 *
 */
class NativeLayerType
{
	/** 地图层 */
	public static final int LAYERTYPE_GEO = 1;
	
	/** 卫星地图 */
	public static final int LAYERTYPE_SATELLITE = 2;
	
	/** 卫星路网地图 */
	public static final int LAYERTYPE_SATELLITE_ROAD = 3;
	
	/** e城地图 */
	public static final int LAYERTYPE_ECITY = 5;
	
	/** 背景图 */
	public static final int LAYERTYPE_IMAGE = 6;

	/** 实时交通图 */
	public static final int LAYERTYPE_TRANFIC = 8;
	
	/** 交通事件 */
	public static final int LAYERTYPE_TRAFFIC_EVENT = 10;
}
