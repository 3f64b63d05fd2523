/*
 * Wraps the map engine's converter for distance and Mercator, and computes GCJ-02 itself. toGcj02
 * feeds the point's difference from longitude 105, latitude 35 into the two private offset
 * functions. It then scales their results into degree shifts using the constants A and EE.
 */
package com.evrovan.map.loc;

import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;

/**
 * Converts WGS-84 degrees into the systems a client may ask for, and measures distances.
 */
final class CoordTransform {
  private static final double A = 6378245.0;
  private static final double EE = 0.00669342162296594323;

  private CoordTransform() {
  }

  /** Ground distance in metres between two WGS-84 points. */
  static double distance(double lon1, double lat1, double lon2, double lat2) {
    return CoordinateConvertor.DistanceLL(lon1, lat1, lon2, lat2);
  }

  /** The map's Mercator x and y for a WGS-84 point. */
  static double[] toSg(double lon, double lat) {
    return CoordinateConvertor.LL2Mer(lon, lat);
  }

  /** The GCJ-02 position of a WGS-84 point; points outside China are returned unchanged. */
  static double[] toGcj02(double lon, double lat) {
    // Outside this longitude and latitude box the point comes back as a new array unchanged; for
    // example lon 10, lat 50 returns {10, 50} because 10 is below 72.004.
    if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
      return new double[] {lon, lat};
    }
    double dLat = offsetLat(lon - 105.0, lat - 35.0);
    double dLon = offsetLon(lon - 105.0, lat - 35.0);
    // magic and its square root make the scaling depend on latitude. The latitude shift is divided
    // by a radius built from A, EE and magic, and the longitude shift by one built from A,
    // sqrtMagic and the cosine of the latitude, each times pi over 180.
    double radLat = lat / 180.0 * Math.PI;
    double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
    double sqrtMagic = Math.sqrt(magic);
    dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
    dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
    // Returns a new array in longitude, latitude order, matching the inputs.
    return new double[] {lon + dLon, lat + dLat};
  }

  /**
   * x and y are the degree differences from longitude 105 and latitude 35; the result is a
   * polynomial in both plus three sine series, each weighted by 2/3.
   */
  private static double offsetLat(double x, double y) {
    double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
    ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
    ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
    ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
    return ret;
  }

  /**
   * Same shape as offsetLat with its own coefficients; its last two sine series use x where
   * offsetLat uses y.
   */
  private static double offsetLon(double x, double y) {
    double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
    ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
    ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
    ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
    return ret;
  }
}
