/*
 * A constant holder only: the class is final, and only this package sees SUFFIX.
 */
package com.evrovan.teemo.hmslibrary;

/**
 * Log tag suffix shared by the push receivers.
 */
final class PushLogTags {
    static final String SUFFIX = "_PUSH";
}
