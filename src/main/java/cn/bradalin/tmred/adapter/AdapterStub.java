/*
 * Declares an empty package-private class with no members or behavior.
 */
package cn.bradalin.tmred.adapter;

class AdapterStub {
}
