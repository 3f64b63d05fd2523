package cn.bradalin.tmred.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.IndexActivity;
import cn.bradalin.tmred.activity.InputPswActivity;
import cn.bradalin.tmred.activity.MainActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.SigninHandlers;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.TcpPush;

/**
 * The app's start, run by the README's start command
 * (mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false). Robolectric is the
 * host: the server stand-in runs and the stored setting points the app at it before the app's
 * Application starts (StandInApplication); then the launcher activity is launched and the app goes
 * on by itself, printing each screen it reaches, each service it starts (run as the system runs
 * them) and, on the home screen, its push connection. At the sign-in screen the user signs in with an account the service knows (a parent whose
 * family has a watch). Not named *Test: the test suite skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AppStart {
    private static final String PHONE = "13800000000";
    private static final String PASSWORD = "secret12";
    /**
     * Caps the walk, so two screens that keep opening each other cannot loop forever.
     */
    private static final int MAX_SCREENS = 8;
    /** Longer than any screen's own wait before it moves on (the launcher waits 3 s). */
    private static final long WAIT_MILLIS = 5000;
    /**
     * The longest simulated wait for a signed-in push connection before the run moves on.
     */
    private static final long PUSH_MILLIS = 15000;

    @Test
    public void start() {
        StubServer server = TestServer.current();
        print("server stand-in on " + StubServer.HOST + ": https " + server.httpsPort() + ", http "
                + server.httpPort() + ", push " + server.tcpPort());
        // Prints the class that StandInApplication extends, that is, the app's own Application.
        print("application: " + RuntimeEnvironment.getApplication().getClass().getSuperclass().getName());
        // A MAIN and LAUNCHER intent, the same one a tap on the launcher icon sends.
        Activity screen = AppRunner.launch(IndexActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        for (int count = 0; screen != null && count < MAX_SCREENS; count++) {
            print("screen: " + screen.getClass().getName());
            if (screen instanceof HomeActivity) {
                // Waits out the home screen's delayed start-up work before the services it asked
                // for are started.
                AppRunner.advance(WAIT_MILLIS);
                startServices();
                // The push service connects from its own once-a-second foreground check.
                AppRunner.runUntil(() -> server.connections().stream().anyMatch(connection -> connection.userId() != null), PUSH_MILLIS);
                // Prints every connection, also any still without a user id if the wait ran out.
                for (TcpPush.Connection connection : server.connections()) {
                    print("push connection, signed in as user " + connection.userId());
                }
                break;
            }
            if (screen instanceof MainActivity) {
                addAccount(server.store);
                type(screen, R.id.main_login_phone_et, PHONE);
                click(screen, R.id.main_login_next_btn);
            } else if (screen instanceof InputPswActivity) {
                type(screen, R.id.page_input_psw_et, PASSWORD);
                click(screen, R.id.page_input_phone_number_btn);
            } else {
                AppRunner.advance(WAIT_MILLIS);
            }
            // Services this screen requested run before the walk moves on, as the system would
            // start them.
            startServices();
            // Peeks without consuming, so AppRunner.next() below still gets the same intent when
            // it is not a permission request.
            Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (asked != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction())) {
                print("the start stops here: " + screen.getClass().getSimpleName()
                        + " waits for permissions the manifest does not declare, so the user can't grant them");
                return;
            }
            // A null result means the screen asked for nothing more, which ends the loop.
            screen = AppRunner.next();
        }
        // A non-null screen here means the cap was reached before the home screen.
        print(screen == null ? "the app asked for no further screen" : "reached " + screen.getClass().getSimpleName());
        print("calls the stand-in served: " + server.requests());
    }

    private static void startServices() {
        for (Service service : AppRunner.startServices()) {
            print("service: " + service.getClass().getName());
        }
    }

    /**
     * The parent record returned by the sign-in handler is changed in place and then used to
     * create the family that the watch joins.
     */
    private static void addAccount(Store store) {
        JsonObject parent = SigninHandlers.addAccount(store, PHONE, PASSWORD);
        parent.addProperty("name", "Parent");
        parent.addProperty("profile_completed", 1);
        store.join(store.addFamily(parent), store.addWatch("watch-udid-1", "Child"), "");
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Settling after the click lets the screen's request and reply finish before the next screen
     * is read.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppRunner.settle();
    }

    /**
     * The "[start]" prefix sets these lines apart in the build's output.
     */
    private static void print(String line) {
        System.out.println("[start] " + line);
    }
}
