/*
 * Helpers that drive the Robolectric main looper in real time while the stub server answers on its
 * own threads. Each loop idles the looper, sleeps 20 ms, and then checks either the server's
 * request count and busy flag (settle) or a caller's condition (runUntil). advance, launch, next
 * and startServices all end in settle. A test step therefore returns only once the work it set off
 * has gone quiet or the 20-second limit has passed. Every helper reads TestServer.current(), so
 * TestServer.start must have run first.
 */
package cn.bradalin.tmred.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app the way the device would between a test's steps: the main looper's due work, the
 * background calls to the server stand-in and their answers, the clock, and the next screen.
 */
public final class AppRunner {
    /**
     * Wall-clock milliseconds the request count must stay unchanged, with the server not busy,
     * before settle treats the app as quiet.
     */
    private static final long QUIET_MILLIS = 400;
    /**
     * Upper bound for one settle; past it settle simply returns, even if calls are still arriving.
     */
    private static final long LIMIT_MILLIS = 20000;

    private AppRunner() {
    }

    /** Runs until the main looper has nothing due and no call to the stand-in has come for a while. */
    public static void settle() {
        StubServer server = TestServer.current();
        // A new request or a busy server restarts the quiet window. Example: with one request at
        // t=0 and none after, settle returns on the first check past 400 ms, about 420 ms given
        // the 20 ms pauses.
        int seen = server.requests().size();
        long quietSince = System.currentTimeMillis();
        long limit = quietSince + LIMIT_MILLIS;
        while (System.currentTimeMillis() < limit) {
            // Runs the main-looper tasks due now; answers that background threads post to the
            // looper are picked up on later passes.
            shadowOf(Looper.getMainLooper()).idle();
            int count = server.requests().size();
            long now = System.currentTimeMillis();
            if (server.busy() || count != seen) {
                seen = count;
                quietSince = now;
            } else if (now - quietSince > QUIET_MILLIS) {
                return;
            }
            pause();
        }
    }

    /**
     * Runs until done holds; false if it still does not after timeoutMillis. done is asked under the
     * stand-in's lock, under which its handlers change the records that conditions read.
     */
    public static boolean runUntil(BooleanSupplier done, long timeoutMillis) {
        // The condition is checked before any idling, so one that already holds returns true at
        // once without running the looper.
        long limit = System.currentTimeMillis() + timeoutMillis;
        while (!holds(done)) {
            // The limit is checked only after a failed check, so a condition that turns true on
            // the last pass still returns true.
            if (System.currentTimeMillis() > limit) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
        return true;
    }

    private static boolean holds(BooleanSupplier done) {
        synchronized (TestServer.current().store) {
            return done.getAsBoolean();
        }
    }

    /** Moves the app's clock on (delayed work becomes due), then settles. */
    public static void advance(long millis) {
        // idleFor moves the looper's clock on by millis and runs what became due; settle then
        // waits for the server calls that work set off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Launches a screen as the system does: created, started, resumed and shown. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() drives create, start, resume and visible; settle then lets the server calls made
        // in those steps be answered.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Launches the screen the app asked for last, or returns null if it asked for none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent with no component names no class to build, so it counts as no request.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return launch(type(intent, Activity.class), intent);
    }

    /**
     * Creates and starts the services the app asked for since the last call, as the system does,
     * and lets later bindService calls for the same intent reach them; returns them.
     */
    public static List<Service> startServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<Service> started = new ArrayList<>();
        // Drains Robolectric's queue of started-service intents one per pass until it yields null.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Every service gets start flags 0 and start id 1.
            Service service = Robolectric.buildService(type(intent, Service.class), intent).create().startCommand(0, 1).get();
            // Registers this instance's binder for the same intent, so a later bindService with it
            // connects to the service created here.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
            started.add(service);
        }
        settle();
        return started;
    }

    /**
     * Loads the component's class by name and narrows it to kind. A class missing from the build
     * becomes IllegalStateException; a class of the wrong kind fails in asSubclass with
     * ClassCastException.
     */
    private static <T> Class<? extends T> type(Intent intent, Class<T> kind) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(intent.getComponent().getClassName() + " is not in the build", e);
        }
    }

    private static void pause() {
        try {
            // The 20 ms pause gives background threads time to run. An interrupt ends the sleep
            // early, and the flag is set again so the caller can still see it.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
