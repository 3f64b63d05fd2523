/*
 * Stateless facade over MapView that forwards each getter and setter to the map view. Its
 * constructor is package-private, so it can be created only inside this package.
 */
package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;

public class UISettings 
{
	private MapView mMapView;
	
	UISettings(MapView mapView)
	{
		this.mMapView = mapView;
	}
		
	public GpsView getGpsView()
	{
		return mMapView.getGpsView();
	}

	public MapGesture getMapGesture()
	{
		return mMapView.getGesture();
	}
	
	public CompassView getCompass()
	{
		return mMapView.mCompass;
	}
	
	public ScaleBar getScaleBar()
	{
		return mMapView.getScaleBar();
	}
	
	public void setSkyImage(Bitmap bmp)
	{
		mMapView.setSkyBoxImage(bmp);
	}
	
	public void setOverlayMaskColor(int color)
	{
		mMapView.setOverlayMaskColor(color);
	}
	
	public int getSkyHeight() 
	{ 
		return mMapView.getCamera().getSkyBoxHeight(); 
	}
	
	public void setFuzzyBarColor(int color)
	{
		mMapView.setFuzzyBarColor(color);
	}
}
