/*
 * Presenter base with a subscribe/unsubscribe pair and access to its paired viewer.
 */
package cn.bradalin.tmred.videocall.base;

public interface BasePresenter {
    void subscribe();

    void unsubscribe();

    BaseViewer getView();
}
