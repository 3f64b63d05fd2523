// Stand-in for com.chanven.lib.cptr.PtrHandler of the pull-to-refresh library (not served): decides
// whether a pull may refresh, and starts the refresh.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
