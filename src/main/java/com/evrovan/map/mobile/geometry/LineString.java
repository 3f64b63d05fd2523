/*
 * A polyline stored as a flat float array in which each point takes step consecutive values. A
 * view is fixed by offset and count, so several LineStrings, such as subLine results, can share
 * one array. Points are read out as fresh Coordinates, the extent is cached on first use, and
 * clipping goes through one shared ClipTool.
 */
package com.evrovan.map.mobile.geometry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 折线，坐标按step个分量连续存放在data数组中
 */
public class LineString extends Geometry implements Iterable<Coordinate> {
	private static final long serialVersionUID = 1L;

	protected float[] data;
	protected int step;
	protected int offset;
	/**
	 * count is measured in floats, not points; size() divides it by step.
	 */
	protected int count;
	/**
	 * Hides Geometry's bound field; getBound and copyFrom use this one.
	 */
	protected Bound bound = null;
	private static ClipTool clipper = new ClipTool();
	
	public LineString(int step, float[] data, int offset, int count) {
		this.data = data;
		this.step = step;
		this.offset = offset;
		this.count = count;
	}

	public LineString(Coordinate[] coords) {
        if (null != coords) {
            step = 2;
            // An empty array keeps step 2. A later coordinate with fewer components than the first
            // is padded with 0, and extra components are dropped.
            if (coords.length > 0) {
                step = coords[0].size();
            }
            int len = coords.length;
            data = new float[step * len];
            for (int i = 0; i < len; ++i) {
                for (int j = 0; j < step; ++j) {
                    data[step * i + j] = coords[i].getValue(j);
                }
            }
            offset = 0;
            count = data.length;
        }
	}

	public Type getType() {
		return Type.LINESTRING;
	}

	public LineString(int step, float[] data) {
		this(step, data, 0, data.length);
	}

	public Coordinate getCoordinate(int index) {
		// An index out of range gives null. With step 2 and offset 4, index 1 starts at 6 and
		// needs 2 < count and 8 <= data.length.
		int start = index * step;
		Coordinate coord = null;
		start += offset;
		if ((index * step < count) && ((start + step) <= data.length)) {
			coord = Coordinate.create(step, 0.0f);
			for (int i = 0; i < step; ++i) {
				coord.setValue(i, data[start + i]);
			}
		}
		return coord;
	}

	public int size() {
		return count / step;
	}

	public int getStep() {
		return step;
	}

	public float[] getData() {
		return data;
	}

	/**
	 * Shares data and starts at point fromIndex, with count (toIndex-fromIndex)*step floats. With
	 * step 2, (1,3) covers points 1 and 2 as far as data reaches.
	 */
	public LineString subLine(int fromIndex, int toIndex) {
		return new LineString(step, data, offset + fromIndex * step, (toIndex - fromIndex) * step);
	}
	
	public ArrayList<LineString> clipMultiPolyline(Bound bound) {
	    // The result is null when no part of the line lies inside the box.
	    double[] db = {bound.getMinX(), bound.getMinY(), bound.getMaxX(), bound.getMaxY()}; 
        return clipper.clipMultiPolyline(this, db);
	}

	public Iterator<Coordinate> iterator() {
		return new Iterator<Coordinate>() {
			private int index = -1;

			@Override
			public boolean hasNext() {
				// With step 2 and count 6, index -1 checks 2 <= 6 and index 2 checks 8 <= 6, so
				// three points are returned.
				return ((index + 1) * step + step) <= count;
			}

			@Override
			public Coordinate next() {
				if (hasNext()) {
					++index;
					return getCoordinate(index);
				}
				// Past the end it returns null rather than throwing.
				return null;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Coordinate c : this) {
			sb.append(c);
		}
		return sb.toString();
	}

	public static LineString createFromList(List<Coordinate> list) {
		LineString ls = null;
		if (null != list) {
			int step = 2;
			if (!list.isEmpty()) {
				step = list.get(0).size();
			}
			int len = list.size();
			float[] data = new float[step * len];
			for (int i = 0; i < len; ++i) {
				for (int j = 0; j < step; ++j) {
					data[i * step + j] = list.get(i).getValue(j);
				}
			}
			ls = new LineString(step, data);
		}
		return ls;
	}

	public static LineString createFromArray(Coordinate[] coords) {
		LineString ls = null;
		if (null != coords) {
			int step = 2;
			if (coords.length > 0) {
				step = coords[0].size();
			}
			int len = coords.length;
			float[] data = new float[step * len];
			for (int i = 0; i < len; ++i) {
				for (int j = 0; j < step; ++j) {
					data[i * step + j] = coords[i].getValue(j);
				}
			}
			ls = new LineString(step, data);
		}
		return ls;

	}

	@Override
	public Bound getBound() {
		if (null == bound) {
			// Computed once from the points; later writes to the shared data array do not update
			// it.
			bound = createBound(this);
		}
		return bound;
	}

	protected void copyFrom(LineString that) {
		// Shares the other line's array and cached extent instead of copying them.
		this.data = that.data;
		this.step = that.step;
		this.offset = that.offset;
		this.count = that.count;
		this.bound = that.bound;
	}
}
