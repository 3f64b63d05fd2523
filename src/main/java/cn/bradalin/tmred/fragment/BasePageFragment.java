/*
 * Base for fragments hosted in a BasePageFragActivity. onActivityCreated captures that host, and
 * both the back key and closeFragment finish it. A loading view is inflated from a ViewStub in the
 * host's layout the first time showLoading finds it; after that it is only toggled by visibility.
 */
package cn.bradalin.tmred.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BasePageFragActivity;
import cn.bradalin.tmred.utils.PreferenceStore;

public class BasePageFragment extends BaseFragment {
    protected PreferenceStore userInfo2 = PreferenceStore.getInstance();
    protected BasePageFragActivity activity;
    private View loadingView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof BasePageFragActivity) {
            // activity stays null for other hosts, and both closeFragment and showLoading
            // dereference it.
            activity = (BasePageFragActivity) getActivity();
        }
    }

    /**
     * Fragment 中的back键捕捉
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeFragment();
        }
        // Returns false even after closing on back, so the caller treats the key as not consumed.
        return false;
    }

    public void onClick(View v) {

    }

    public void closeFragment() {
        activity.finish();
    }

    /**
     * 隐藏等待动画
     */
    protected void hideLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示等待动画
     */
    protected void showLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            // The stub is looked up in the host activity, not in this fragment's view. Inflating
            // replaces the stub, so later calls use loadingView instead.
            View necessaryVS = activity.findViewById(R.id.wait_loading);
            if (null != necessaryVS && necessaryVS instanceof ViewStub) {
                loadingView = ((ViewStub) necessaryVS).inflate();
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 返回当前是否正在加载
     */
    protected boolean isLoading() {
        // This is false before the first successful showLoading, because loadingView is null until
        // then.
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }
}
