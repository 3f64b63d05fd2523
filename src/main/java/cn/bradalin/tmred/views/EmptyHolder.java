/*
 * Package-private class with no state, fields or behaviour.
 */
package cn.bradalin.tmred.views;

class EmptyHolder {

    EmptyHolder() {

    }

}
