/*
 * Adds onExtra to ResultCallback, a second varargs channel for extra results.
 */
package cn.bradalin.tmred.dataManager;

public interface ExtendedResultCallback extends ResultCallback {

    @Override
    void onSuccess(Object... object);

    void onExtra(Object... object);

}
