/*
 * Checks and requests Android runtime permissions through one shared instance that keeps its
 * Context in a static field. init, getInstance and with each store the given Context and return
 * that same instance, so one of them must run before hasPermission or anything built on it. Each
 * request method asks RxPermissions for a group of permissions and passes the result to a small
 * observer class, which turns it into PermissionCallback calls. The one-line methods below only
 * forward to these.
 */
package cn.bradalin.tmred.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionUtils {
    static String TAG = "PermissionUtils";
    /**
     * Replaced on every init call; all checks use the last Context given.
     */
    private static Context context;

    private static PermissionUtils INSTANCE = new PermissionUtils();

    public static PermissionUtils init(Context context) {
        PermissionUtils.context = context;
        return INSTANCE;
    }


    public boolean hasPermission(String permission) {
        // A permission counts as held only when both the ContextCompat check and the
        // PermissionChecker check report it granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                && PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * The Disposable returned by subscribe is not kept, which the lint suppression allows. request
     * emits one Boolean, which is true only when all three permissions are granted.
     */
    @SuppressLint("CheckResult")
    public void requestStoragePermissions(Activity activity, final PermissionCallback callback) {
        new RxPermissions(activity)
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(new InitPermissionObserver(this, callback));
    }


    public void checkAndRequest(Activity activity, PermissionCallback callback) {
        // An empty string means all three permissions are held. accept then runs directly, and the
        // initialisation calls in InitPermissionObserver do not run.
        String permission = getFirstMissingPermission();
        if (!permission.equals("")) {
            // Any single missing permission causes all three to be requested again.
            requestStoragePermissions(activity, callback);
        } else {
            if (callback != null) {
                callback.accept();
            }
        }
    }

    /**
     * Each later check overwrites the earlier ones, so this returns the last missing permission in
     * the order phone state, write storage, read storage. With phone state and write storage both
     * missing, it returns WRITE_EXTERNAL_STORAGE.
     */
    public String getFirstMissingPermission() {
        String permission = "";
        if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            permission = Manifest.permission.READ_PHONE_STATE;
        }
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        return permission;
    }

    public void requestAudioCamera(Activity activity, final PermissionCallback callback) {
        // Camera and microphone are requested together, so the observer sees one Boolean for both.
        new RxPermissions(activity)
                .request(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA)
                .subscribe(new AudioCameraPermissionObserver(this, callback));
    }

    public void requestLocation(Activity activity, final PermissionCallback callback) {
        new RxPermissions(activity)
                .request(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new LocationPermissionObserver(this, callback));
    }


    public void requestSinglePermission(Activity activity, final PermissionCallback callback, String Permission) {
        // requestEach emits a Permission object for the name, which lets PermissionResultObserver
        // tell a refusal that can be asked again from a permanent one.
        new RxPermissions(activity)
                .requestEach(
                        Permission)
                .subscribe(new PermissionResultObserver(this, callback));
    }



    public void requestContacts(Activity activity, final PermissionCallback callback){
        new RxPermissions(activity)
                .request(Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS)
                .subscribe(new ContactsPermissionObserver(this, callback));

    }

    /*
     * The forms the callers use for the requests above.
     */

    public static PermissionUtils getInstance(Context context) {
        // Like with and init, this replaces the stored Context and returns the shared instance.
        return init(context);
    }

    public static PermissionUtils with(Context context) {
        return init(context);
    }

    /** Camera and microphone, as a video call needs. */
    public void request(Activity activity, PermissionCallback callback) {
        requestAudioCamera(activity, callback);
    }

    public boolean isGranted(String permission) {
        return hasPermission(permission);
    }

    public void requestPermission(Activity activity, PermissionCallback callback, String permission) {
        requestSinglePermission(activity, callback, permission);
    }

    /** Camera and microphone together. */
    public void requestPermission(Activity activity, PermissionCallback callback) {
        requestAudioCamera(activity, callback);
    }

    /** The storage and phone-state set the app needs to start. */
    public void requestPermissions(Activity activity, PermissionCallback callback) {
        requestStoragePermissions(activity, callback);
    }

    public void requestLocationPermission(Activity activity, PermissionCallback callback) {
        requestLocation(activity, callback);
    }

    /**
     * accept is the only method a caller must implement. ask receives an empty string from the
     * grouped requests and a permission name from requestSinglePermission, and only
     * requestSinglePermission ever calls refuse.
     */
    public interface PermissionCallback {
        void accept();

        /** A request left pending; callers that need nothing here keep this default. */
        default void ask(String value) {
        }

        /** A refusal; callers that need nothing here keep this default. */
        default void refuse(String value) {
        }


    }
}
