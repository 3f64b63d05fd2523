// Stand-in for com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory, the pull-to-refresh library's
// load-more footer factory (not served; the app's obfuscated build names it d): madeLoadMoreView()
// makes the footer. The footer (ILoadMoreView) is set up with init(adder, click listener) and shows
// showNormal() normal, showLoading() loading, showNomore() no more; the adder (FootViewAdder)
// addFootView(layout id) inflates and adds the footer view.
package com.chanven.lib.cptr.loadmore;

import android.view.View;

public interface ILoadMoreViewFactory {

    interface FootViewAdder {
        View addFootView(int layoutId);
    }

    interface ILoadMoreView {
        void init(FootViewAdder adder, View.OnClickListener clickListener);

        void showNormal();

        void showLoading();

        void showNomore();
    }

    ILoadMoreView madeLoadMoreView();
}
