/*
 * Keeps the service's shared context holder for upload work; it is set once.
 */
package com.evrovan.map.loc;

/**
 * Holds the service context for handing collected record files on.
 */
final class DataUploader {
  final ContextHolder contextHolder;

  DataUploader(ContextHolder contextHolder) {
    this.contextHolder = contextHolder;
  }
}
