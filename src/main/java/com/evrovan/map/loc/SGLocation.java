/*
 * Location result holding the raw coordinates, the coordinates converted to a chosen coordinate
 * system, and fix details such as accuracy, speed, address parts, confidence and status.
 * setCoordinates stores the raw pair and fills longitude and latitude through CoordTransform for
 * GCJ02 and SG, and copies them unchanged for any other type. distanceBetween measures between raw
 * coordinates. deriveFrom copies one location, gives it another location's raw position, and links
 * back to the first through oriLocation. Getters expose the converted values, while package code
 * sets the remaining fields directly.
 */
package com.evrovan.map.loc;

import org.json.JSONObject;

public class SGLocation {

  public static final int CODE_OK = 0;
  public static final int CODE_PERMISSION_DENIED = 1;
  public static final int CODE_POSITION_UNAVAILABLE = 2;
  public static final int CODE_TIMEOUT = 3;
  public static final byte TYPE_GPS = 4;
  public static final byte TYPE_NET = 5;
  public static final byte CONFIDENCE_LOW = 1;
  public static final byte CONFIDENCE_MEDIUM = 2;
  public static final byte CONFIDENCE_HIGH = 3;

  private long createTime;
  private long sysTime;
  JSONObject json;
  byte type;
  /**
   * Raw values are kept exactly as passed to setCoordinates; longitude and latitude below hold the
   * converted pair that the getters return.
   */
  private double rawLongitude;
  private double rawLatitude;
  float accuracy;
  double altitude;
  float speed;
  float bearing;
  String province;
  String city;
  String county;
  String address;
  byte confidence;
  int status;
  private CoordType coordSystem;
  private double longitude;
  private double latitude;
  private SGLocation oriLocation;
  
  public SGLocation() {
    longitude = 0.0D;
    latitude = 0.0D;
    // Both times are fixed at construction, createTime from getTime and sysTime from getSysTime;
    // clone overwrites them with the source's values.
    createTime = LocUtils.getTime();
    sysTime = LocUtils.getSysTime();
  }

  static double distanceBetween(SGLocation location1, SGLocation location2) {
    return CoordTransform.distance(location1.rawLongitude, location1.rawLatitude, 
        location2.rawLongitude, location2.rawLatitude);
  }

  /**
   * The result keeps every field of sgLocation1 except its position, which becomes sgLocation2's
   * raw position converted into sgLocation1's coordinate system. oriLocation refers to sgLocation1
   * itself.
   */
  static SGLocation deriveFrom(SGLocation sgLocation1, SGLocation sgLocation2) {
    SGLocation sgLocation = sgLocation1.clone();
    sgLocation.oriLocation = sgLocation1;
    sgLocation.setCoordinates(sgLocation2.rawLongitude, sgLocation2.rawLatitude, 
        sgLocation1.coordSystem);
    return sgLocation;
  }

  final long getSysTime() {
    return sysTime;
  }

  /**
   * Raw values and coordSystem are stored first, so if a conversion returns null, returns an array
   * of the wrong length or throws, they change while longitude and latitude keep their earlier
   * values (0.0 for a new object).
   */
  final void setCoordinates(double longitude, double latitude, CoordType coordType) {
    rawLongitude = longitude;
    rawLatitude = latitude;
    coordSystem = coordType;
    try {
      if (coordType == CoordType.GCJ02) {
        double[] gcj = CoordTransform.toGcj02(longitude, latitude);
        if (null != gcj && gcj.length == 2) {
          this.longitude = gcj[0];
          this.latitude = gcj[1];
        }
      } else if (coordType == CoordType.SG) {
        double[] gcj = CoordTransform.toSg(longitude, latitude);
        if (null != gcj && gcj.length == 2) {
          this.longitude = gcj[0];
          this.latitude = gcj[1];
        }
      } else {
        this.longitude = longitude;
        this.latitude = latitude;
      }
    } catch (Exception e) {
    }

  }

  @Override
  protected SGLocation clone() {
    SGLocation lc = new SGLocation();
    lc.json = json;
    lc.createTime = createTime;
    lc.sysTime = sysTime;
    lc.type = type;
    lc.rawLongitude = rawLongitude;
    lc.rawLatitude = rawLatitude;
    lc.accuracy = accuracy;
    lc.altitude = altitude;
    lc.speed = speed;
    lc.bearing = bearing;
    lc.province = province;
    lc.city = city;
    lc.county = county;
    lc.address = address;
    lc.confidence = confidence;
    lc.status = status;
    lc.coordSystem = coordSystem;
    lc.longitude = longitude;
    lc.latitude = latitude;
    return lc;
  }

  public float getAccuracy() {
    return accuracy;
  }

  public String getAddress() {
    return address;
  }

  public double getAltitude() {
    return altitude;
  }

  public float getBearing() {
    return bearing;
  }
  public String getCity() {
    return city;
  }

  public byte getConfidence() {
    return confidence;
  }

  public String getCounty() {
    return county;
  }

  public long getCreateTime() {
    return createTime;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public SGLocation getOriLocation() {
    return oriLocation;
  }

  public String getProvince() {
    return province;
  }

  public float getSpeed() {
    return speed;
  }

  public byte getType() {
    return type;
  }

  @Override
  public String toString() {
    // Prints the raw values, latitude first and then longitude.
    return (new StringBuilder("[SGLocation@")).append(createTime).append(", ")
        .append(rawLatitude).append(", ").append(rawLongitude).append("]").toString();
  }


}
