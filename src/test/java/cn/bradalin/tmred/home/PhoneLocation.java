/*
 * Stands in for the host so the app's location service can be bound and, if asked, so the platform
 * reports a last known network fix. Both methods build a fresh SGLocService through Robolectric,
 * create it, and register its onBind result against the service's intent, so a later bindService
 * for that intent receives that binder. at also turns on the network provider and stores a fix on
 * the shadow LocationManager. Call these before launching a screen that binds the service or reads
 * the last location.
 */
package cn.bradalin.tmred.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.evrovan.map.loc.SGLocService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part for the phone's own position: binds the app's location service as the
 * system would (Robolectric hands bound services no binder by itself) and gives the platform's
 * network provider a fix.
 */
public final class PhoneLocation {
    private PhoneLocation() {
    }

    /** Binds the location service; the phone has no fix of its own. */
    public static void bind() {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate before onBind is asked for the binder that gets
        // registered.
        SGLocService service = Robolectric.buildService(SGLocService.class).create().get();
        Intent intent = new Intent(app, SGLocService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, SGLocService.class), service.onBind(intent));
    }

    /**
     * Does the same binding as bind, then adds a network fix at the given coordinates; longitude
     * comes first, as in the callers' 116.300, 39.970.
     */
    static void at(double longitude, double latitude) {
        Application app = RuntimeEnvironment.getApplication();
        SGLocService service = Robolectric.buildService(SGLocService.class).create().get();
        Intent intent = new Intent(app, SGLocService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, SGLocService.class), service.onBind(intent));
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is switched on so that code checking the network provider finds it enabled.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        // The fix has 30 m accuracy and the current wall-clock time, so it is as recent as the
        // test itself.
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }
}
