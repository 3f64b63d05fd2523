package cn.bradalin.tmred.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import cn.bradalin.tmred.app.AppContext;

/**
 * The app's own Application, started as on a device where the app ran before: a fresh server
 * stand-in runs, the stored setting points at it, the user has granted the permissions the
 * manifest asks for and the native library folder exists, all before the app's onCreate reads them.
 * Tests use it with @Config(application = StandInApplication.class).
 */
public class StandInApplication extends AppContext {
    @Override
    public void onCreate() {
        // A device always has the app's native library folder; the JVM host gives none.
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        TestServer.start(this);
        try {
            String[] asked = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) {
                shadowOf(this).grantPermissions(asked);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
