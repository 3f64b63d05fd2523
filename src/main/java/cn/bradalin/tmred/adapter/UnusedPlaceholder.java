/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.bradalin.tmred.adapter;

class UnusedPlaceholder {
}
