// Stand-in for com.chanven.lib.cptr.loadmore.OnLoadMoreListener of the pull-to-refresh library
// (not served).
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    void loadMore();
}
