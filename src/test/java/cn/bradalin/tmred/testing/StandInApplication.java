package cn.bradalin.tmred.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.app.AppContext;
import cn.bradalin.tmred.dataManager.SharedDependencies;
import cn.bradalin.tmred.database.DatabaseHelper;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.utils.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import stubserver.StubServer;

/**
 * The app's own Application, started as on a device where the app ran before, in a fresh process:
 * a fresh server stand-in runs, the stored setting (and the news feed's fixed address) points at
 * it, the user has granted the permissions the manifest asks for, the native library folder and
 * mounted storage with free space exist, the manifest's content providers are created, and no
 * database singleton, shared dependency or push connection of an earlier test's app is left.
 * Tests use it with @Config(application = StandInApplication.class).
 */
public class StandInApplication extends AppContext {
    private static boolean startedBefore;

    @Override
    public void onCreate() {
        boolean renew = startedBefore;
        if (renew) {
            clearDatabaseSingletons();
        }
        startedBefore = true;
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        TestServer.start(this);
        try {
            String[] asked = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) {
                shadowOf(this).grantPermissions(asked);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        createProviders();
        super.onCreate();
        // The news feed's address is fixed in the app (ApiUrls' feed host, outside the stored
        // setting, rebuilt as is when the app applies it): the host points it at the stand-in.
        String feed = "http://" + StubServer.HOST + ":" + TestServer.current().httpPort() + "/discover_agent/";
        ApiUrls.discoverListUrl = feed + "getlist";
        ApiUrls.discoverContentUrl = feed + "getcontent";
        if (renew) {
            renewSharedDependencies();
        }
    }

    /** The system creates the manifest's content providers before the application's onCreate. */
    private void createProviders() {
        try {
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** SharedDependencies' static fields load once per class loader: a new process loads them for this app. */
    private void renewSharedDependencies() {
        SharedDependencies.context = this;
        SharedDependencies.database = DatabaseOperator.getInstance();
        SharedDependencies.preferences = PreferenceStore.getInstance();
        SharedDependencies.AccountManager = SharedDependencies.preferences;
        SharedDependencies.accountManager = SharedDependencies.preferences;
    }

    /** A new process starts with no DatabaseHelper, DatabaseOperator or DAO instance. */
    private static void clearDatabaseSingletons() {
        try {
            String packageName = DatabaseHelper.class.getPackage().getName();
            URI helper = DatabaseHelper.class.getResource(DatabaseHelper.class.getSimpleName() + ".class").toURI();
            Path folder = Paths.get(helper).getParent();
            try (Stream<Path> files = Files.list(folder)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = file.getFileName().toString();
                    if (name.endsWith(".class") && !name.contains("$")) {
                        Class<?> type = Class.forName(packageName + "." + name.replace(".class", ""));
                        for (Field field : type.getDeclaredFields()) {
                            int modifiers = field.getModifiers();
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
