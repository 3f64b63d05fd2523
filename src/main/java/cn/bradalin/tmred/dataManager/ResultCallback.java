/*
 * Varargs callback pair; each caller chooses the number and types of arguments.
 */
package cn.bradalin.tmred.dataManager;

public interface ResultCallback {

    void onSuccess(Object... object);
    void onFailure(Object... object);
}
