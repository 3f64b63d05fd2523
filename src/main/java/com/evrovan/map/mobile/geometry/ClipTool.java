/*
 * Clips a polyline to a rectangle given as {minX, minY, maxX, maxY}. Each segment is clipped on
 * its own using side outcodes. The pieces that survive are then rejoined wherever one starts
 * exactly where the last one ended. The input line is only read.
 */
package com.evrovan.map.mobile.geometry;

import java.util.ArrayList;

public class ClipTool {

    // 区域码编码LEFT,RIGTH,BOTTOM,TOP
    private int LEFT = 1;
    private int RIGHT = 2;
    private int BOTTOM = 4;
    private int TOP = 8;

    /**
     * 线裁剪
     * 
     * @param ps 待裁剪的线
     * @param bounds 边界 {minX, minY, maxX, maxY}
     * @return 裁剪后的线集合，没有结果时为null
     */
    public ArrayList<LineString> clipMultiPolyline(LineString ps, double[] bounds) {
        ArrayList<LineString> retLines = new ArrayList<LineString>();
        ArrayList<Coordinate> pline = new ArrayList<Coordinate>(2);
        Coordinate start = new Coordinate(0, 0);
        Coordinate end = new Coordinate(0, 0);        
        // With fewer than two points, no segment is tested and the result is null.
        for (int i = 1; i < ps.size(); i++) {
            if (clipLineSegment(ps.getCoordinate(i - 1), ps.getCoordinate(i), bounds, start, end)) {
                pline.add(start);
                pline.add(end);
                retLines.add(LineString.createFromList(pline));  
                start = new Coordinate();
                end = new Coordinate();
                pline = new ArrayList<Coordinate>(2);
            }
        }
        
        if (retLines.size() > 0) {            
            return reformPolyline(retLines);
        }
        return null;
    }
    /**
     * Pieces (0,0)-(1,1) and (1,1)-(2,2) join into one three-point line. A gap, such as where the
     * line leaves the box and re-enters it, starts a new line. The null check stops the -1 seed
     * values from matching the first piece.
     */
    private ArrayList<LineString> reformPolyline(ArrayList<LineString> ls) {
        ArrayList<ArrayList<Coordinate>> lines = new ArrayList<ArrayList<Coordinate>>();
        ArrayList<Coordinate> line = null;
        double lastX = -1;
        double lastY = -1;
        for (int i = 0; i <= ls.size() - 1; ++i) {
            LineString polyline = ls.get(i);
            Coordinate firstCoor = polyline.getCoordinate(0);
            Coordinate lastCoor = polyline.getCoordinate(1);
            if (line != null && lastX == firstCoor.getX() && lastY == firstCoor.getY()) {
                line.add(polyline.getCoordinate(1));
                lastX = lastCoor.getX();
                lastY = lastCoor.getY();
            } else {
                line = new ArrayList<Coordinate>();
                lines.add(line);
                line.add(polyline.getCoordinate(0));
                line.add(polyline.getCoordinate(1));
                lastX = lastCoor.getX();
                lastY = lastCoor.getY();
            }
        }

        ArrayList<LineString> rlines = new ArrayList<LineString>(lines.size());
        for (ArrayList<Coordinate> l : lines) {
            rlines.add(LineString.createFromList(l));
        }
        return rlines;
    }

    private boolean clipLineSegment(Coordinate p0, Coordinate p1, double[] bounds, Coordinate ps, Coordinate pe) {
        // 初始化裁剪线段起始坐标和终止坐标
        ps.setX((float) p0.getX());
        ps.setY((float) p0.getY());
        pe.setX((float) p1.getX());
        pe.setY((float) p1.getY());

        // 获取当前起始坐标和终止坐标区域码
        int code0 = encode(p0.getX(), p0.getY(), bounds);
        int code1 = encode(p1.getX(), p1.getY(), bounds);

        // Each pass moves one outside end onto the side of its lowest set bit and re-encodes it,
        // until both ends are inside.
        while (code0 != 0 || code1 != 0) {
            // Both ends past the same side means the segment misses the box. This test comes
            // before any division, so a vertical segment left of the box, with both ends flagged
            // LEFT, returns here.
            if ((code0 & code1) != 0) {
                return false;
            }

            int code;
            // The p0 end is moved first while it is still outside.
            code = (code0 == 0) ? code1 : code0;

            double x = 0, y = 0;
            if ((LEFT & code) != 0) {
                // The crossing is found on the original p0-p1 line. For p0=(-2,0), p1=(2,4) and
                // minX 0, y = 0 + 4*(0-(-2))/4 = 2, so the end moves to (0,2).
                x = bounds[0];
                y = p0.getY() + (p1.getY() - p0.getY()) * (bounds[0] - p0.getX())
                        / (p1.getX() - p0.getX());
            } else if ((RIGHT & code) != 0) {
                x = bounds[2];
                y = p0.getY() + (p1.getY() - p0.getY()) * (bounds[2] - p0.getX())
                        / (p1.getX() - p0.getX());
            } else if ((BOTTOM & code) != 0) {
                y = bounds[1];
                x = p0.getX() + (p1.getX() - p0.getX()) * (bounds[1] - p0.getY())
                        / (p1.getY() - p0.getY());
            } else if ((TOP & code) != 0) {
                y = bounds[3];
                x = p0.getX() + (p1.getX() - p0.getX()) * (bounds[3] - p0.getY())
                        / (p1.getY() - p0.getY());
            }

            if (code == code0) {
                ps.setX((float) x);
                ps.setY((float) y);
                code0 = encode(x, y, bounds);
            } else {
                pe.setX((float) x);
                pe.setY((float) y);
                code1 = encode(x, y, bounds);
            }
        }

        return true;
    }

    /**
     * A point left of and below the box encodes as LEFT|BOTTOM = 5, and a point inside encodes as
     * 0. The else branches keep LEFT and RIGHT from both being set.
     */
    private int encode(double x, double y, double[] bound) {
        int code = 0x00;

        if (x < bound[0]) {
            code |= LEFT;
        } else if (x > bound[2]) {
            code |= RIGHT;
        }

        if (y < bound[1]) {
            code |= BOTTOM;
        } else if (y > bound[3]) {
            code |= TOP;
        }

        return code;
    }
}
