// Stand-in for io.fabric.sdk.android.Fabric (crash reporting, never on a registry): a plain
// stand-in that starts the given kits with the application context.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
            for (Kit kit : kits) {
                kit.onStart(context.getApplicationContext());
            }
        }
        return instance;
    }
}
