/*
 * Selects the system in which a fix's coordinates are reported.
 */
package com.evrovan.map.loc;

/**
 * The coordinate system a fix is reported in: the map's own Mercator system (SG), the Chinese
 * offset system GCJ-02, or plain WGS-84 degrees.
 */
public enum CoordType {
  SG, GCJ02, WGS84
}
