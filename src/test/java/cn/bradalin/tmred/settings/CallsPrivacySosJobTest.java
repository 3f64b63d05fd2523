/*
 * Runs three flows against the test server, each polling the server's tables until the app's
 * request lands. The intercept-call page is opened through BasePageFragActivity with its arguments
 * bundle. The privacy page is reached from WatchPage, and the SOS page from HomeActivity's me tab
 * and then the settings screen. Switch states are read back as the resource id an ImageView's
 * drawable was created from, compared with R.drawable.on or R.drawable.off. The map engine's view
 * and natives are shadowed with MapEngineStandIn classes for the screens that use them.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BasePageFragActivity;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.home.MapEngineStandIn;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.PreferenceStore;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.WatchSetHandlers;

/**
 * Intercepting strangers' calls, the watch's privacy switches (from the watch page's privacy row)
 * and the SOS message switch (me tab, settings, SOS row): set on their pages, kept by the service
 * and shown again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class CallsPrivacySosJobTest {

    @Test
    public void interceptingStrangersIsConfirmedSavedAndListsTheInterceptedCalls() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        String watchId = family.watch.get("user_id").getAsString();
        // Two call records are seeded for the watch, and the later check expects only 13700000001
        // to be listed.
        WatchSetHandlers.watchHadCall(server, watchId, "13700000001", 3);
        WatchSetHandlers.watchHadCall(server, watchId, "13700000002", 1);

        // Opened with switch_status 1, the first tap on the switch asks for confirmation before
        // turning intercepting on.
        Activity page = openPage(FragmentPage.interceptCall, watchId, 1);
        page.findViewById(R.id.iv_switch).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm button is found through the dialog's window.
        confirm.getWindow().findViewById(R.id.btn_ok).performClick();
        assertEquals(R.drawable.on, drawable(page, R.id.iv_switch));
        // watchSetting returns -1 until the key exists, so this waits until contact_filter_closed
        // has actually been stored as 0.
        assertTrue(AppRunner.runUntil(() -> watchSetting(server, watchId, "contact_filter_closed") == 0, 10000));

        // Opened again with intercepting on: only the stranger's call is listed, to be added.
        ListView list = openPage(FragmentPage.interceptCall, watchId, 0).findViewById(R.id.interceptCallList);
        // Header rows are subtracted, which leaves exactly one listed call.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // The first row after the headers is built directly through the adapter.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("13700000001", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("添加联系人", ((TextView) row.findViewById(R.id.btn_add2Contact)).getText().toString());
        // Reopening the page leaves the stored setting unchanged.
        assertEquals(0, watchSetting(server, watchId, "contact_filter_closed"));
    }

    @Test
    public void privacyAndFriendRadarSwitchesAreSavedAndShownAgain() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        String watchId = family.watch.get("user_id").getAsString();
        // Set before the watch page opens; with this version the radar row is then expected to be
        // visible.
        family.watch.addProperty("product_version", 5);
        WatchPage watch = WatchPage.open();

        Activity page = watch.tap(R.id.timo_privacy);
        assertEquals(R.drawable.off, drawable(page, R.id.btn_switch));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_radar_makefriend).getVisibility());
        page.findViewById(R.id.btn_switch).performClick();
        page.findViewById(R.id.btn_switch_makefriend).performClick();
        // The syncing overlay is expected right after the taps, before the server answers.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_syncing).getVisibility());
        // Waits for both values: friend_radar_switch 1 in watch_settings, and 1 under the watch id
        // in the privacy table. Comparing through Integer.valueOf(1).equals also copes with a
        // missing entry, which reads as null.
        assertTrue(AppRunner.runUntil(() -> watchSetting(server, watchId, "friend_radar_switch") == 1
                && Integer.valueOf(1).equals(server.store.<Integer>table("privacy").get(watchId)), 10000));
        AppRunner.settle();

        // Going back and tapping the row again opens a fresh page, which must load both switches
        // as on.
        watch.back(page);
        Activity again = watch.tap(R.id.timo_privacy);
        assertEquals(R.drawable.on, drawable(again, R.id.btn_switch));
        assertEquals(R.drawable.on, drawable(again, R.id.btn_switch_makefriend));
    }

    @Test
    public void sosMessagesSwitchedOffFromTheSettingsAreSavedForTheAccount() {
        TestFamily family = TestFamily.signIn();
        String parentId = family.parent.get("user_id").getAsString();
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        // The host's TabHost holds no indicator views to tap: the me tab is chosen as its tap does.
        tabs.setCurrentTabByTag("i");
        AppRunner.settle();
        assertEquals("i", tabs.getCurrentTabTag());
        // setlayout on the me tab opens the settings screen, and layout_sos there opens the SOS
        // page.
        home.findViewById(R.id.setlayout).performClick();
        Activity settings = AppRunner.next();
        settings.findViewById(R.id.layout_sos).performClick();
        Activity page = AppRunner.next();
        // SOS messages start switched on for the signed-in account.
        assertEquals(R.drawable.on, drawable(page, R.id.iv_switch));

        page.findViewById(R.id.iv_switch).performClick();
        // The server keeps this switch under the parent account's user_id, not the watch's.
        assertTrue(AppRunner.runUntil(() -> WatchSetHandlers.sosSwitch(TestServer.current(), parentId) == 0, 10000));
        AppRunner.settle();
        assertEquals(R.drawable.off, drawable(page, R.id.iv_switch));
        // The local PreferenceStore copy must show the change as well.
        assertEquals(0, PreferenceStore.getInstance().getSosSwitch());
    }

    /** A page as its screen opens it: user_id and switch_status in the page's arguments. */
    private static Activity openPage(FragmentPage page, String watchId, int switchStatus) {
        Bundle args = new Bundle();
        args.putString("user_id", watchId);
        args.putInt("switch_status", switchStatus);
        // BUNDLE_KEY_NAME carries the enum constant's name, and BUNDLE_KEY_ARGS carries the
        // arguments bundle.
        Intent intent = new Intent().putExtra("BUNDLE_KEY_ARGS", args).putExtra("BUNDLE_KEY_NAME", page.name());
        return AppRunner.launch(BasePageFragActivity.class, intent);
    }

    private static int drawable(Activity page, int id) {
        // Robolectric records which resource a drawable was created from, so the switch image can
        // be compared with R.drawable ids. The view must be an ImageView that holds a drawable.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int watchSetting(StubServer server, String watchId, String name) {
        JsonObject settings = server.store.<JsonObject>table("watch_settings").get(watchId);
        // Returns -1 when the watch has no settings object yet or lacks the key, so polls keep
        // waiting instead of throwing.
        return settings == null || !settings.has(name) ? -1 : settings.get(name).getAsInt();
    }
}
