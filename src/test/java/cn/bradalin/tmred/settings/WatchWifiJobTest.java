/*
 * Covers the wifi screen opened from the watch page in two ways. In the first, networks the watch
 * reports reach the app over a push connection and are listed, and a picked one is sent to the
 * server for the watch and then shown as joined. In the second, a network typed by hand is sent as
 * OPEN with no password needed. WatchSetHandlers sets and reads the server's wifi state, and every
 * wait on asynchronous work is an AppRunner.runUntil with a ten-second limit.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import stubserver.WatchSetHandlers;

/**
 * The watch's wifi, opened from the watch page's Wi-Fi: the networks the watch sees come over the
 * push connection and are listed; an open one picked is sent to the watch, which joins it and is
 * shown connected; one added by hand is sent by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class WatchWifiJobTest {
    private PushConnection push;

    @After
    public void closePushConnection() throws Exception {
        if (push != null) {
            push.close();
        }
    }

    @Test
    public void scannedOpenWifiPickedIsJoinedAndMarked() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        String watchId = family.watch.get("user_id").getAsString();
        String parentId = family.parent.get("user_id").getAsString();
        // The network is registered for the watch before the push connection opens, so it is there
        // when the page asks.
        WatchSetHandlers.watchSeesWifi(server, watchId, "HomeWifi", "aa:bb:cc:dd:ee:ff", "");
        push = PushConnection.open(server, parentId);

        // The page is opened from the push connection's own home screen instead of
        // WatchPage.open(), so the scan results come over that connection.
        Activity page = WatchPage.open(push.home).tapFunction("Wi-Fi");
        ListView list = page.findViewById(R.id.listview);
        // Waits until the adapter holds exactly one row besides its headers and footers, which is
        // the one scanned network.
        assertTrue(AppRunner.runUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount(), 10000));
        // Position 1 is taken as the network row, which relies on a single header before it.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("HomeWifi", ((TextView) row.findViewById(R.id.ic_timo_set_name)).getText().toString());

        list.performItemClick(row, 1, 1);
        // Picking the row should leave exactly one wifi recorded for the watch, carrying the row's
        // ssid and bssid.
        assertTrue(AppRunner.runUntil(() -> WatchSetHandlers.wifis(server, watchId).size() == 1, 10000));
        JsonObject sent = WatchSetHandlers.wifis(server, watchId).get(0).getAsJsonObject();
        assertEquals("HomeWifi", sent.get("ssid").getAsString());
        assertEquals("aa:bb:cc:dd:ee:ff", sent.get("bssid").getAsString());
        // The row is rebuilt on each poll so the check sees the adapter's current data. The
        // visible right-hand mark shows the watch joined.
        assertTrue(AppRunner.runUntil(() -> list.getAdapter().getView(1, null, list)
                .findViewById(R.id.ic_timo_set_right).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void wifiAddedByHandIsSentToTheWatch() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        String watchId = family.watch.get("user_id").getAsString();
        WatchSetHandlers.watchSavedFlow(server, watchId, 3 * 1024 * 1024);

        Activity page = WatchPage.open().tapFunction("Wi-Fi");
        // The footer is tapped only after both the search and the query requests have reached the
        // server, so the list has loaded.
        assertTrue(AppRunner.runUntil(() -> server.requests().contains("/wifi/search.do")
                && server.requests().contains("/wifi/query.do"), 10000));
        ListView list = page.findViewById(R.id.listview);
        // The last adapter position is the footer, whose rl_footer opens the add-by-hand screen.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.rl_footer).performClick();
        Activity add = AppRunner.next();
        // The name field must be shown, and Save must be enabled once a name is typed.
        assertEquals(View.VISIBLE, add.findViewById(R.id.name_layout).getVisibility());
        ((TextView) add.findViewById(R.id.tv_name)).setText("HomeWifi");
        assertTrue(add.findViewById(R.id.btn_save).isEnabled());
        add.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRunner.runUntil(() -> WatchSetHandlers.wifis(server, watchId).size() == 1, 10000));
        JsonObject wifi = WatchSetHandlers.wifis(server, watchId).get(0).getAsJsonObject();
        assertEquals("HomeWifi", wifi.get("ssid").getAsString());
        // A network given by name alone goes out with auth_mode OPEN and passwd_needed "0".
        assertEquals("OPEN", wifi.get("auth_mode").getAsString());
        assertEquals("0", wifi.get("passwd_needed").getAsString());
    }
}
