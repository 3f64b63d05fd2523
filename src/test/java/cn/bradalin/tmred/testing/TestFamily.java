/*
 * Creates the parent, family and watch records in the stub server's store, stores the issued token
 * in PreferenceStore, then calls the app's sync methods and waits for their requests to finish.
 * The returned object keeps the server's JSON records and the token, so a test can look them up or
 * change them later.
 */
package cn.bradalin.tmred.testing;

import android.content.Context;

import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ServerApi;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/**
 * A parent account with a family and one bound watch at the server stand-in, signed in on the app:
 * the token stored as the app's sign-in stores it, then the user, family and watches loaded through
 * the app's own calls (ServerApi.syncUserInfo and syncDeviceInfo), as after sign-in.
 */
public final class TestFamily {
    public final JsonObject parent;
    public final JsonObject watch;
    public final JsonObject family;
    public final String token;

    private TestFamily(JsonObject parent, JsonObject watch, JsonObject family, String token) {
        this.parent = parent;
        this.watch = watch;
        this.family = family;
        this.token = token;
    }

    public static TestFamily signIn() {
        Store store = TestServer.current().store;
        JsonObject parent = store.addParent("13800000000");
        parent.addProperty("name", "Parent");
        parent.addProperty("profile_completed", 1);
        JsonObject family = store.addFamily(parent);
        JsonObject watch = store.addWatch("watch-udid-1", "Child");
        store.join(family, watch, "");
        // The token the stub server issues for this parent; stored next, so the app's calls below
        // run as this parent.
        String token = store.signIn(parent);

        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance().setToken(token);
        ServerApi.syncUserInfo(app);
        ServerApi.syncDeviceInfo(app);
        // Waits up to 10 s until the server has seen /timo/status.do; settle then lets the
        // remaining answers arrive.
        AppRunner.runUntil(() -> TestServer.current().requests().contains("/timo/status.do"), 10000);
        AppRunner.settle();
        return new TestFamily(parent, watch, family, token);
    }
}
