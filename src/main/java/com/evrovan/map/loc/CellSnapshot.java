/*
 * Holds one reading of the serving cell with its time, and turns it into one comma-separated line
 * for record files.
 */
package com.evrovan.map.loc;

/**
 * The serving cell seen at one moment: operator and cell identity, empty when unknown.
 */
final class CellSnapshot {
  final long time;
  final String operator;
  final String cell;

  CellSnapshot(long time, String operator, String cell) {
    this.time = time;
    this.operator = operator;
    this.cell = cell;
  }

  /**
   * Fields are joined as they are, so a null prints as "null" and a comma inside a value is not
   * escaped; time 1000, operator "A", cell "B" gives "1000,A,B".
   */
  String toLine() {
    return time + "," + operator + "," + cell;
  }
}
