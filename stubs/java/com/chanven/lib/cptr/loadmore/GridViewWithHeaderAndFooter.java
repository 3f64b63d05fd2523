// Stand-in for com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter of the pull-to-refresh
// library (not served): the project's own GridViewWithHeaderAndFooter under the library's name.
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;

public class GridViewWithHeaderAndFooter extends cn.bradalin.tmred.views.GridViewWithHeaderAndFooter {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
