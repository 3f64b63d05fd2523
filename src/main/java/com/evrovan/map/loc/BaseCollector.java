/*
 * Base for collectors that share the location service's context holder, which is set once in the
 * constructor.
 */
package com.evrovan.map.loc;

/**
 * A collector running inside the location service.
 */
abstract class BaseCollector {
  final ContextHolder contextHolder;

  BaseCollector(ContextHolder contextHolder) {
    this.contextHolder = contextHolder;
  }
}
