// Stand-in for com.evrovan.passportsdk.util.Utils4UI (the maker's passport SDK, not served).
package com.evrovan.passportsdk.util;

import android.content.Context;

public class Utils4UI {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
