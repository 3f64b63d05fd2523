package cn.bradalin.tmred.home;

import static org.junit.Assert.assertEquals;

import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;
import com.evrovan.map.mobile.geometry.LineString;

import org.junit.Test;

/**
 * The map works in Mercator metres and the service in degrees: positions, fences and distances
 * to members all pass through these conversions. A piece cut from a line holds its points from
 * the start index up to the end index.
 */
public class CoordinateRulesTest {

    @Test
    public void degreesToMercatorAndBack() {
        double[] mer = CoordinateConvertor.LL2Mer(116.397, 39.909);
        // Beijing lies about 12.96 million metres east and 4.8 million north of the origin.
        assertEquals(1.2957e7, mer[0], 2e4);
        assertEquals(4.82e6, mer[1], 6e4);
        double[] ll = CoordinateConvertor.Mer2LL(mer[0], mer[1]);
        assertEquals(116.397, ll[0], 1e-5);
        assertEquals(39.909, ll[1], 1e-5);
        // The southern hemisphere uses the mirrored bands.
        double[] south = CoordinateConvertor.Mer2LL(CoordinateConvertor.LL2Mer(151.2, -33.87)[0],
                CoordinateConvertor.LL2Mer(151.2, -33.87)[1]);
        assertEquals(-33.87, south[1], 1e-5);
    }

    @Test
    public void pointsOnTheEquatorStayOnIt() {
        // Latitude 0 and Mercator y 0 lie on no band threshold and take the lowest band.
        assertEquals(0, CoordinateConvertor.LL2Mer(103.8, 0.0)[1], 1);
        assertEquals(0, CoordinateConvertor.Mer2LL(1.155e7, 0.0)[1], 1e-5);
    }

    @Test
    public void distancesInDegreesAndInMercatorAgree() {
        // 0.01 degree of latitude is about 1112 m.
        double metres = CoordinateConvertor.DistanceLL(116.397, 39.909, 116.397, 39.919);
        assertEquals(1112, metres, 15);
        double[] a = CoordinateConvertor.LL2Mer(116.397, 39.909);
        double[] b = CoordinateConvertor.LL2Mer(116.397, 39.919);
        assertEquals(metres, CoordinateConvertor.DistanceMer(a[0], a[1], b[0], b[1]), 15);
        assertEquals(0, CoordinateConvertor.DistanceLL(116.397, 39.909, 116.397, 39.909), 1e-6);
    }

    @Test
    public void aSubLineHoldsThePointsFromItsStartToItsEnd() {
        LineString line = new LineString(2, new float[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5});
        LineString sub = line.subLine(2, 4);
        assertEquals(2, sub.size());
        assertEquals(2f, sub.getCoordinate(0).getX(), 0);
        assertEquals(3f, sub.getCoordinate(1).getX(), 0);
        // A piece of that piece starts within it.
        assertEquals(3f, sub.subLine(1, 2).getCoordinate(0).getX(), 0);
    }
}
