/*
 * Plain holder for a geometry URL, a style URL and a layer type string, built either empty and
 * filled through setters or all at once through the three-argument constructor.
 */
package com.evrovan.map.mobile.engine.core;

public class GeometryUrl {
	private String geometryUrl;
	private String styleUrl;
	private String layerType;

	public GeometryUrl(){
	}
	
	public GeometryUrl(String geometryUrl,String styleUrl,String layerType){
		this.geometryUrl = geometryUrl;
		this.styleUrl = styleUrl;
		this.layerType = layerType;
	}
	
	public String getGeometryUrl() {
		return geometryUrl;
	}

	public void setGeometryUrl(String geometryUrl) {
		this.geometryUrl = geometryUrl;
	}

	public String getStyleUrl() {
		return styleUrl;
	}

	public void setStyleUrl(String styleUrl) {
		this.styleUrl = styleUrl;
	}

	public String getLayerType() {
		return layerType;
	}

	public void setLayerType(String layerType) {
		this.layerType = layerType;
	}
}
