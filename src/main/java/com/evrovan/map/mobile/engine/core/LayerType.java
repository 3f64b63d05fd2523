/*
 * Layer type flags as distinct powers of two, so several can share one int as a bit mask; GEO |
 * TRANFIC is 9.
 */
package com.evrovan.map.mobile.engine.core;

public class LayerType {
	public final static int LAYERTYPE_GEO = 1;
	public final static int LAYERTYPE_SATELLITE = 2;
	public final static int LAYERTYPE_SATELLITE_ROAD = 4;
	public final static int LAYERTYPE_TRANFIC = 8;
	public final static int LAYERTYPE_ECITY = 16;
	public final static int LAYERTYPE_IMAGE = 32;
	public final static int LAYERTYPE_TRAFFIC_EVENT = 64;
}
