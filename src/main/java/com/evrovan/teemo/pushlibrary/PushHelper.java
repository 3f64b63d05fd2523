/*
 * Declares an empty package-private class that holds no state and no behavior.
 */
package com.evrovan.teemo.pushlibrary;

class PushHelper {
}
