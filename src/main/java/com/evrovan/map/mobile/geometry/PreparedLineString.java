/*
 * Wraps a line string with a display layer per point and builds, on demand, reduced line strings
 * that keep only the points visible at a given layer. getLineSegmentByLayer filters points through
 * getDisplayLayerIndex and caches each result by layer, so repeated requests for one layer return
 * the same object.
 */
package com.evrovan.map.mobile.geometry;

import java.util.HashMap;

public class PreparedLineString extends LineString {
	private static final long serialVersionUID = 1L;
	/**
	 * Keyed by layer; entries are only ever added, so each filtered line is built at most once per
	 * layer for the life of this object.
	 */
	private HashMap<Byte, LineString> preparedCoords = new HashMap<Byte, LineString>();// 缓存每一级别的线段

	/**
	 * Meant to hold one entry per point; an index past its end is read as layer 0.
	 */
	int[] displayLayers;// 点对应的显示级别,和coort数目相等

	@Override
	public Geometry.Type getType() {
		return Geometry.Type.PREPAREDLINESTRING;
	}

	public PreparedLineString(LineString coordSeq, int[] displayLayers) {
		super(coordSeq.step, coordSeq.data, coordSeq.offset, coordSeq.count);
		if (displayLayers != null) {
			this.displayLayers = displayLayers;
		} else {
			createDefaultDisplayLayers();
		}
	}

	private void createDefaultDisplayLayers() {
		displayLayers = new int[super.size()];
		for (int i = 0; i < displayLayers.length; i++) {
			displayLayers[i] = 0;
		}
	}

	public PreparedLineString(Coordinate[] coords, int[] displayLayers, GeometryFactory factory) {
		this(LineString.createFromArray(coords), displayLayers);
	}

	public LineString getLineString() {
		return this;
	}

	public int[] getDisplayLayer() {
		return displayLayers;
	}

	/**
	 * The int is narrowed to byte, so layer values outside -128..127 wrap.
	 */
	private byte getDisplayLayerIndex(int index) {
		if (displayLayers != null && index < displayLayers.length) {
			return (byte) displayLayers[index];
		} else {
			return 0;
		}
	}

	/**
	 * 获取所有低于当前显示层的点以成线段。注意此线段不能被使用再结构中，因为其中并不是所有点！
	 */
	public LineString getLineSegmentByLayer(byte layer) {
		LineString seg = preparedCoords.get(new Byte(layer));
		if (seg != null) {
			return seg;
		}
		int orginalSize = size();
		int dimention = getStep();
		float[] coords = new float[orginalSize * dimention];
		int newSize = 0;
		// Keeps each point whose layer is at or below the request: with layers [0,2,1,0] and layer
		// 1, points 0, 2 and 3 are copied and newSize ends at 3.
		for (int i = 0; i < orginalSize; i++) {
			if (getDisplayLayerIndex(i) <= layer) {
				Coordinate coord = getCoordinate(i);
				for (int j = 0; j < coord.size(); j++) {
					coords[newSize * dimention + j] = coord.getValue(j);
				}
				newSize++;
			}
		}
		if (newSize * dimention < coords.length) {// 避免浪费空间
			float[] temp = new float[newSize * dimention];
			System.arraycopy(coords, 0, temp, 0, newSize * dimention);
			coords = temp;
		}
		seg = new LineString(dimention, coords);
		preparedCoords.put(new Byte(layer), seg);
		return seg;
	}
}
