// Stand-in for com.evrovan.passportsdk.util.ResourceUtil (the maker's passport SDK, not served):
// looks the SDK's screens' resources up by name in the app's package.
package com.evrovan.passportsdk.util;

import android.content.Context;

public class ResourceUtil {

    public static int getDiyId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getDiyId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getDiyId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getDiyId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getDiyId(context, name, "drawable");
    }
}
