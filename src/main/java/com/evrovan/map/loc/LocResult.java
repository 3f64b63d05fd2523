/*
 * Immutable result of one locate, built either from an error code and message or from a fix;
 * hasError decides which one toString shows.
 */
package com.evrovan.map.loc;

/**
 * The outcome of one locate: a fix (code 0) or an error code with its message.
 */
final class LocResult {
  private final int code;
  private final String message;
  private final SGLocation location;

  LocResult(int code, String message) {
    this.code = code;
    this.message = message;
    this.location = null;
  }

  LocResult(SGLocation location) {
    this.code = SGLocation.CODE_OK;
    this.message = null;
    this.location = location;
  }

  int getCode() {
    return code;
  }

  boolean hasError() {
    // CODE_OK with no fix, which the first constructor can produce, still counts as an error.
    return code != SGLocation.CODE_OK || location == null;
  }

  int getErrorCode() {
    // Returns the same value as getCode, also when there is a fix.
    return code;
  }

  String getErrorMessage() {
    return message;
  }

  SGLocation getLocation() {
    return location;
  }

  @Override
  public String toString() {
    return hasError() ? "[LocResult " + code + " " + message + "]" : "[LocResult " + location + "]";
  }
}
