/*
 * View base that exposes the hosting Activity and its paired presenter.
 */
package cn.bradalin.tmred.videocall.base;

import android.app.Activity;

public interface BaseViewer {
    Activity getHostActivity();

    BasePresenter getPresenter();
}
