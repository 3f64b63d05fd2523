/*
 * Extends AppContext to prepare a JVM test process around the app's own start. onCreate first
 * clears leftovers of an earlier test's app, sets up storage, the stub server, permissions,
 * providers and a lifecycle tracker, runs super.onCreate, and then overwrites the feed addresses.
 * onTerminate ends what would outlive the app: the screens the tracker still holds, the push
 * service's threads (reached by reflection) and the download queue. The static startedBefore flag
 * separates the first start in a class loader from later ones; only later starts clear the
 * database singletons and renew SharedDependencies.
 */
package cn.bradalin.tmred.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Environment;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.app.AppContext;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.dataManager.SharedDependencies;
import cn.bradalin.tmred.database.DatabaseHelper;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.tcp.TcpSocketConnect;
import cn.bradalin.tmred.utils.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Stream;

import stubserver.StubServer;

/**
 * The app's own Application, started as on a device where the app ran before, in a fresh process:
 * a fresh server stand-in runs, the stored setting (and the news feed's fixed address) points at
 * it, the user has granted the permissions the manifest asks for, the native library folder and
 * mounted storage with free space exist, the manifest's content providers are created, and no
 * database singleton, shared dependency, download queue or push connection of an earlier test's app is left.
 * Tests use it with @Config(application = StandInApplication.class).
 */
public class StandInApplication extends AppContext {
    /**
     * Static, so a later application instance in the same class loader sees it set by the previous
     * onCreate.
     */
    private static boolean startedBefore;
    /** The app's screens not destroyed yet, in the order they were created; those started; those resumed. */
    private final Set<Activity> screens = new LinkedHashSet<>();
    /**
     * Kept in step by ScreenTracker; endScreens reads all three to know which lifecycle steps each
     * open screen still needs.
     */
    private final Set<Activity> started = new HashSet<>();
    private final Set<Activity> resumed = new HashSet<>();

    @Override
    public void onCreate() {
        // Read before it is set below, so renew is false on the first start and true on every
        // later one.
        boolean renew = startedBefore;
        if (renew) {
            // Cleared before super.onCreate, so the app's start finds none of the previous test's
            // database instances.
            clearDatabaseSingletons();
        }
        startedBefore = true;
        // Points nativeLibraryDir at the app's files folder, an existing directory, since the JVM
        // host leaves it unset.
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the external storage root with 100000 blocks in total, 50000 free and 50000
        // available, so space checks find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Started before super.onCreate, because start writes the stored setting that points the
        // app at the new server.
        TestServer.start(this);
        try {
            // requestedPermissions is null when the manifest asks for none, hence the check before
            // granting.
            String[] asked = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) {
                shadowOf(this).grantPermissions(asked);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        createProviders();
        // Registered before super.onCreate, so the tracker sees every screen from the first one.
        registerActivityLifecycleCallbacks(new ScreenTracker());
        super.onCreate();
        // The news feed's address is fixed in the app (ApiUrls' feed host, outside the stored
        // setting, rebuilt as is when the app applies it): the host points it at the stand-in.
        String feed = "http://" + StubServer.HOST + ":" + TestServer.current().httpPort() + "/discover_agent/";
        // Assigned after super.onCreate, so these values replace whatever the app's start put in
        // these fields.
        ApiUrls.discoverListUrl = feed + "getlist";
        ApiUrls.discoverContentUrl = feed + "getcontent";
        if (renew) {
            // Only on a later start: the static fields still hold the previous application and its
            // objects, and are filled again from this one.
            renewSharedDependencies();
        }
    }

    /**
     * The end of the app's process on a device ends every thread the app started. The test's JVM
     * lives on, so when the test's app ends the host ends the open screens, the push service's
     * threads and the download queue (its thread and its tasks), before the next test's app starts.
     */
    @Override
    public void onTerminate() {
        // The app's own teardown runs first; the host then ends what is left.
        super.onTerminate();
        endScreens();
        endPushServices();
        DownloadManager.release();
    }

    /**
     * The screens still open end as leaving them would: their own pause, stop and destroy (and
     * their views' detaching) end the timers, players and progress threads they started, which
     * would otherwise run on into the next test's app.
     */
    private void endScreens() {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Copied because the callbacks fired below remove screens from the live set during the
        // loop; reversed so the newest screen ends first, as when leaving a back stack.
        List<Activity> open = new ArrayList<>(screens);
        Collections.reverse(open);
        for (Activity activity : open) {
            // Each step runs only if the screen is still in that state, so an already paused or
            // stopped screen is not paused or stopped again.
            if (resumed.contains(activity)) {
                instrumentation.callActivityOnPause(activity);
            }
            if (started.contains(activity)) {
                instrumentation.callActivityOnStop(activity);
            }
            // The check reads the live set, so a screen still in it has not been destroyed yet.
            if (screens.contains(activity)) {
                instrumentation.callActivityOnDestroy(activity);
            }
            // As the system does after onDestroy: the window goes, and its views detach.
            if (activity.getWindow().getDecorView().isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
            }
        }
    }

    /**
     * Mirrors each screen's lifecycle into the three sets: create and destroy bound membership of
     * screens, start and stop of started, resume and pause of resumed. Saving state changes
     * nothing.
     */
    private final class ScreenTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            screens.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            started.add(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumed.add(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumed.remove(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            started.remove(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            screens.remove(activity);
        }
    }

    /**
     * The push service's threads: its monitor, which loops until the service is destroyed, and its
     * connection's connect loop, which would reconnect to the next test's stand-in; and the
     * connection's packet queues, which a new process starts without.
     */
    private static void endPushServices() {
        try {
            // The monitor class is looked up by name in TCPService's package.
            Class<?> monitorType = Class.forName(TCPService.class.getPackage().getName() + ".AppBackgroundMonitor");
            Field serviceOf = accessible(monitorType.getDeclaredField("service"));
            Field destroyed = accessible(TCPService.class.getDeclaredField("destroyed"));
            Field clientOf = accessible(TCPService.class.getDeclaredField("tcpClient"));
            List<TcpSocketConnect> clients = new ArrayList<>();
            // When the static handler is set, its client field gives one connection directly.
            if (TCPService.tcpHandler != null) {
                clients.add((TcpSocketConnect) accessible(TCPService.tcpHandler.getClass().getDeclaredField("client")).get(TCPService.tcpHandler));
            }
            // Each live monitor thread leads to its service. Setting destroyed lets the monitor's
            // loop end, join waits up to 5 s for it, and then the service's client is collected.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (monitorType.isInstance(thread)) {
                    Object service = serviceOf.get(thread);
                    destroyed.setBoolean(service, true);
                    thread.join(5000);
                    clients.add((TcpSocketConnect) clientOf.get(service));
                }
            }
            // A connect loop just started may set itself running after a first disconnect.
            long limit = System.currentTimeMillis() + 10000;
            // Disconnect is repeated every 50 ms while any thread has TcpSocketConnect.run on its
            // stack, for at most 10 s; after that the method goes on regardless.
            while (connectLoopRuns() && System.currentTimeMillis() < limit) {
                for (TcpSocketConnect client : clients) {
                    client.disconnect();
                }
                Thread.sleep(50);
            }
            // Dropped so the next test's app does not find this one's handler.
            TCPService.tcpHandler = null;
            // Every static Vector field of TcpSocketConnect is emptied, whatever its name.
            for (Field field : TcpSocketConnect.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == Vector.class) {
                    ((Vector<?>) accessible(field).get(null)).clear();
                }
            }
        } catch (ReflectiveOperationException e) {
            // A class or field not found under these names fails the test here, with the cause
            // attached.
            throw new IllegalStateException("could not end the push service", e);
        } catch (InterruptedException e) {
            // An interrupt ends the wait; the flag is restored and the rest of the cleanup in the
            // try block is skipped.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * True while any live thread has a frame of TcpSocketConnect.run on its stack, which finds a
     * connect loop without a handle on its thread.
     */
    private static boolean connectLoopRuns() {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().equals(TcpSocketConnect.class.getName()) && frame.getMethodName().equals("run"));
    }

    private static Field accessible(Field field) {
        // Lets the private fields named above be read and written.
        field.setAccessible(true);
        return field;
    }

    /** The system creates the manifest's content providers before the application's onCreate. */
    private void createProviders() {
        try {
            // providers is null when the manifest declares none; the loop then runs over an empty
            // array.
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                // Each provider class is loaded by its manifest name and created with its
                // ProviderInfo, so it gets its authority as it would on a device.
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** SharedDependencies' static fields load once per class loader: a new process loads them for this app. */
    private void renewSharedDependencies() {
        SharedDependencies.context = this;
        // Both account-manager fields below point at the same preference store object as
        // preferences.
        SharedDependencies.database = DatabaseOperator.getInstance();
        SharedDependencies.preferences = PreferenceStore.getInstance();
        SharedDependencies.AccountManager = SharedDependencies.preferences;
        SharedDependencies.accountManager = SharedDependencies.preferences;
    }

    /** A new process starts with no DatabaseHelper, DatabaseOperator or DAO instance. */
    private static void clearDatabaseSingletons() {
        try {
            // Finds every class beside DatabaseHelper by listing the folder of its class file.
            // This needs the classes as plain files on disk, since Paths.get cannot open a jar URI
            // without a zip file system; any failure becomes IllegalStateException.
            String packageName = DatabaseHelper.class.getPackage().getName();
            URI helper = DatabaseHelper.class.getResource(DatabaseHelper.class.getSimpleName() + ".class").toURI();
            Path folder = Paths.get(helper).getParent();
            try (Stream<Path> files = Files.list(folder)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = file.getFileName().toString();
                    // Nested and anonymous classes, whose names contain $, are skipped; only
                    // top-level classes are scanned.
                    if (name.endsWith(".class") && !name.contains("$")) {
                        Class<?> type = Class.forName(packageName + "." + name.replace(".class", ""));
                        for (Field field : type.getDeclaredFields()) {
                            int modifiers = field.getModifiers();
                            // A singleton here means a static, non-final field of the class's own
                            // type, which is set to null. Example: a static DatabaseOperator field
                            // inside DatabaseOperator is cleared; a static final one, or one of
                            // another type, is left alone.
                            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                                field.setAccessible(true);
                                field.set(null, null);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("could not clear the database singletons", e);
        }
    }
}
