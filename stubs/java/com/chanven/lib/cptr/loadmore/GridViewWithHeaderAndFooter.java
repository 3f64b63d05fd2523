// Stand-in for com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter (outside code not served by any registry).
package com.chanven.lib.cptr.loadmore;

public class GridViewWithHeaderAndFooter {
}
