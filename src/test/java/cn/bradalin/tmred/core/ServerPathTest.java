/*
 * Launches IndexActivity against the shared StubServer and checks what the start leaves behind:
 * the config fetched from the stored service address and, when a token is stored, the family and
 * its watches. AppRunner drives the main looper until a condition holds or 10 seconds pass.
 */
package cn.bradalin.tmred.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.bradalin.tmred.activity.IndexActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.PreferenceStore;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;
import stubserver.StubServer;

/** The start's calls to the service, from the stored setting to what the app stores. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ServerPathTest {

    @Test
    public void startFetchesTheConfigFromTheStoredAddressAndStoresIt() {
        StubServer server = TestServer.current();
        JsonObject release = new JsonObject();
        release.addProperty("version", "9.9");
        release.addProperty("versionCode", "99");
        release.addProperty("update_required", "0");
        // The release the stub returns; versionCode "99" sets the fetched config apart from any
        // earlier one.
        server.store.appRelease = release;

        AppRunner.launch(IndexActivity.class, new Intent(Intent.ACTION_MAIN));
        // Waits for the stored config, not a fixed delay, because the fetch is asynchronous.
        AppRunner.runUntil(() -> "99".equals(DataStore.loadConfig().androidV.versionCode), 10000);

        ConfigInfoBean stored = DataStore.loadConfig();
        assertEquals("99", stored.androidV.versionCode);
        // The stored addresses come from the stub's answer: its host and its HTTPS and TCP ports.
        assertEquals(StubServer.HOST, stored.getHttps_ip());
        assertEquals(String.valueOf(server.httpsPort()), stored.getHttps_port());
        assertEquals(String.valueOf(server.tcpPort()), stored.getTcp_port());
    }

    @Test
    public void startWithAStoredTokenSyncsTheFamilyAndItsWatches() {
        StubServer server = TestServer.current();
        Store store = server.store;
        JsonObject parent = store.addParent("13800000001");
        JsonObject watch = store.addWatch("udid-1", "Kid");
        // Makes a family for the parent and joins the watch to it, with an empty third argument.
        store.join(store.addFamily(parent), watch, "");
        // A stored token makes the start run as signed in and sync the account data.
        PreferenceStore.getInstance().setToken(store.signIn(parent));

        AppRunner.launch(IndexActivity.class, new Intent(Intent.ACTION_MAIN));
        // Waits until both the user info and the watch status were requested; settle then lets
        // their answers be applied.
        AppRunner.runUntil(() -> server.requests().contains("/user/info/get.do") && server.requests().contains("/timo/status.do"), 10000);
        AppRunner.settle();

        assertEquals(parent.get("family_id").getAsString(), AppConfig.allUserInfo.familyId);
        assertEquals(1, AppConfig.allUserInfo.isBind);
        assertEquals(1, AppConfig.allUserInfo.deviceBeans.size());
        assertEquals("udid-1", AppConfig.allUserInfo.deviceBeans.get(0).getDeviceId());
        // The watch's name "Kid" appears among the family members.
        assertTrue(AppConfig.allUserInfo.members.stream().anyMatch(member -> "Kid".equals(member.name)));
    }
}
