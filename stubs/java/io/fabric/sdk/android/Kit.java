// Stand-in for io.fabric.sdk.android.Kit of Fabric (never on a registry): one kit Fabric starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    protected abstract void onStart(Context context);
}
