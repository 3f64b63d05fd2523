// Stand-in for com.chanven.lib.cptr.loadmore.OnLoadMoreListener (outside code not served by any registry).
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
}
