/*
 * Single-method callback through which a ResultFuture hands over its settled value.
 */
package com.evrovan.map.loc;

/**
 * Receives the value a ResultFuture settles with.
 */
interface ResultListener {
  void onResult(Object result);
}
