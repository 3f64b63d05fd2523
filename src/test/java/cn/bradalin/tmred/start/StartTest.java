/*
 * Boots the app under Robolectric with the SoLoader shadow and redirects the stored service
 * setting to loopback. It then grants phone and storage permissions, resolves the manifest's
 * launch intent and runs the launcher screen past its delay. Finally it checks that the screen
 * started MainActivity and is finishing. The setting is changed and applied, and the permissions
 * are granted, before the launcher screen is built.
 */
package cn.bradalin.tmred.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import cn.bradalin.tmred.activity.IndexActivity;
import cn.bradalin.tmred.activity.MainActivity;
import cn.bradalin.tmred.app.AppContext;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.Utils;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the manifest's Application hands on to AppContextLike, and the launcher screen,
 * with no stored sign-in, moves on to the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSoLoader.class, instrumentedPackages = "com.facebook.soloader")
public class StartTest {

    @Test
    public void launcherMovesOnToSignInWithoutStoredToken() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's application class; this checks that it is AppContext
        // and that its start left an AppContextLike instance behind.
        assertTrue(app instanceof AppContext);
        assertNotNull(AppContextLike.getInstance());

        // The first run stored the default service setting; point it at this machine.
        ConfigInfoBean config = DataStore.loadConfig();
        assertNotNull(config);
        config.setHttps_ip("127.0.0.1");
        config.setHttps_port("9");
        config.setHttp_ip("127.0.0.1");
        config.setTcp_ip("127.0.0.1");
        config.setTcp_port("9");
        config.setFailover_https_ip("127.0.0.1");
        // The setting is saved before Utils.applyServerConfig is called, so that call works from
        // the loopback values just written.
        DataStore.saveConfig(app, config);
        Utils.applyServerConfig();

        // Granted before the launcher screen exists, so any permission check it makes while
        // starting finds them already granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The package manager returns the manifest's launcher intent, so the test starts whatever
        // screen a device would start and checks it is IndexActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IndexActivity.class.getName(), launch.getComponent().getClassName());

        // setup() takes the screen through create, start, resume and visible.
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, launch).setup();
        // The splash waits three seconds before it moves on.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        // getNextStartedActivity gives the intent the screen passed to startActivity, or null if
        // it started none, which fails the next check.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing is true only once the screen has called finish, so the launcher leaves
        // itself after handing on.
        assertTrue(controller.get().isFinishing());
    }
}
