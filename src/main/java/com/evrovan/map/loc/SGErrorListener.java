/*
 * Public single-method callback an app implements to hear about locate failures.
 */
package com.evrovan.map.loc;

/**
 * Told when a locate fails, with the SGLocation error code and a message.
 */
public interface SGErrorListener {
  void onError(int errorCode, String errorMsg);
}
