package cn.bradalin.tmred.start;

import android.app.Activity;
import android.content.Intent;

import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The app's start, run by the README's start command
 * (mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false). Robolectric is the
 * host: the server stand-in runs and the stored setting points the app at it before the app's
 * Application starts (StandInApplication); then the launcher activity is launched and the app goes
 * on by itself, and each screen it reaches is printed. Not named *Test: the test suite skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AppStart {
    private static final String LAUNCHER = "cn.bradalin.tmred.activity.IndexActivity";
    private static final int MAX_SCREENS = 8;
    /** Longer than any screen's own wait before it moves on (the launcher waits 3 s). */
    private static final long WAIT_MILLIS = 5000;

    @Test
    public void start() {
        StubServer server = TestServer.current();
        print("server stand-in on " + StubServer.HOST + ": https " + server.httpsPort() + ", http "
                + server.httpPort() + ", push " + server.tcpPort());
        print("application: " + RuntimeEnvironment.getApplication().getClass().getSuperclass().getName());
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(LAUNCHER).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            print("the start stops here: " + LAUNCHER + " is not in the build yet");
            return;
        }
        Activity screen = AppRunner.launch(launcher, new Intent(Intent.ACTION_MAIN));
        for (int count = 0; screen != null && count < MAX_SCREENS; count++) {
            print("screen: " + screen.getClass().getName());
            AppRunner.advance(WAIT_MILLIS);
            try {
                screen = AppRunner.next();
            } catch (IllegalStateException e) {
                print("the start stops here: " + e.getMessage());
                break;
            }
        }
        print("calls the stand-in served: " + server.requests());
    }

    private static void print(String line) {
        System.out.println("[start] " + line);
    }
}
