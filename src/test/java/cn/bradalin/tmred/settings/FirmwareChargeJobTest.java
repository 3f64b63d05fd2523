/*
 * Drives the firmware and SIM-charge screens end to end against the stub service. Each test signs
 * a family in through TestFamily, shapes the stored watch record or the stub handlers first, then
 * opens screens through WatchPage or AppRunner. It polls the stub's stored state with
 * AppRunner.runUntil before it checks views. The charge tests register the query service's binder
 * with the shadow application before the charge screen launches, because that screen binds as it
 * starts. Timeouts are moved along with AppRunner.advance. The last test calls the firmware parser
 * twice in a row, so the second call sees the history the first one kept.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.QueryChargeActivity;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.QueryChargeBean;
import cn.bradalin.tmred.home.MapEngineStandIn;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.service.QueryChargeService;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ServerApi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.HomeHandlers;
import stubserver.StubServer;
import stubserver.WatchSetHandlers;

/**
 * Firmware: the update home offers for the child's watch, then, from the watch page, the watch's
 * version and history, the offered update and starting it. The SIM's charge, from the watch
 * page's renewal row: a query sent to the watch is listed with the watch's answer, one the watch never answers
 * times out, and a typed query must be 1 to 10 characters. The kept firmware history only takes
 * newer versions on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class FirmwareChargeJobTest {

    @Test
    public void offeredFirmwareUpdateIsShownAndStarted() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        String watchId = family.watch.get("user_id").getAsString();
        // The version is set on the stored watch before any screen opens, so the firmware screen
        // later reads V2.1 from it.
        family.watch.addProperty("version", "V2.1");
        // Registers a firmware history for the watch with one entry, V2.1; this is the single row
        // the history list shows at the end.
        HomeHandlers.watchFirmware(server, watchId, "V2.1", "稳定版", "修复定位");
        JsonObject offer = new JsonObject();
        offer.addProperty("version", "V2.2");
        // State 0 is the offer before the update starts; the test later waits for this same object
        // to reach state 2.
        offer.addProperty("state", 0);
        offer.addProperty("content", "新增游戏");
        offer.addProperty("updating_tips", "升级中请勿关机");
        HomeHandlers.offerFirmware(server, watchId, offer);

        // Home offers the update, naming the child's watch; the user puts it off.
        HomeActivity home = WatchPage.home();
        // Searched among all shown dialogs by a fragment of its text, so it is found whatever else
        // was shown after it; the full text is then checked with the child's name in front.
        AlertDialog offered = shownDialog("的手表有新固件");
        assertEquals("Child的手表有新固件V2.2，是否升级？", dialogText(offered));
        // After cancelling here, the firmware screen opened below still shows the offer.
        offered.getWindow().findViewById(R.id.btn_cancel).performClick();

        WatchPage watch = WatchPage.open(home);
        Activity screen = watch.tap(R.id.firmwarelayout);
        assertEquals("底版驱动V2.1", text(screen, R.id.versionnum));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_updateversion).getVisibility());
        assertEquals("有新版本V2.2可升级", text(screen, R.id.tv_update_title));
        assertEquals("立即升级", text(screen, R.id.btn_update));

        screen.findViewById(R.id.btn_update).performClick();
        // The tap reaches the stub, which moves the offer object to state 2; the poll reads that
        // object directly and gives up after ten seconds.
        assertTrue(AppRunner.runUntil(() -> offer.get("state").getAsInt() == 2, 10000));
        // Settling lets the reply's view updates run before the texts below are read.
        AppRunner.settle();
        assertEquals("正在下载升级文件...", text(screen, R.id.btn_update));
        assertEquals("已下载0%", text(screen, R.id.tv_progress));
        assertEquals("升级中请勿关机", text(screen, R.id.tv_preupdate_tips));

        // The history the screen fetched is kept and listed when it opens again.
        watch.back(screen);
        LinearLayout history = watch.tap(R.id.firmwarelayout).findViewById(R.id.fwvlistlayout);
        // One row, for the single V2.1 entry registered at the start.
        assertEquals(1, history.getChildCount());
        assertEquals("版本号：V2.1", ((TextView) history.getChildAt(0).findViewById(R.id.title1)).getText().toString());
    }

    @Test
    public void chargeQueryIsSentToTheWatchAndItsAnswerListed() throws Exception {
        // The SIM fields put on the watch record give the renewal row the expiry text checked
        // below.
        String watchId = signInWithSimCard();
        // Opened before the watch page, so the push service is bound and the parent is reachable
        // when the watch answers later.
        PushConnection push = PushConnection.open(TestServer.current(), PreferenceStore.getInstance().getUserId());
        try {
            WatchPage watch = WatchPage.open(push.home);
            assertEquals("有效期至2027-12-31", watch.text(R.id.renewal_mode));
            // Must run before the tap that starts the charge screen, which binds the query service
            // as it starts.
            answerQueryServiceBind();
            ListView list = watch.tap(R.id.renewals_layout).findViewById(R.id.query_list);
            // The list is hidden while no query has been made.
            assertEquals(View.GONE, list.getVisibility());

            // The query button sits in the same activity as the list, so it is found from the
            // list's root view.
            list.getRootView().findViewById(R.id.query_charge).performClick();
            // Polls the stub until exactly one bill order is stored for the watch; sub_type 0 is
            // what this button sends.
            assertTrue(AppRunner.runUntil(() -> WatchSetHandlers.billOrders(TestServer.current(), watchId).size() == 1, 10000));
            AppRunner.settle();
            JsonArray orders = WatchSetHandlers.billOrders(TestServer.current(), watchId);
            assertEquals(0, orders.get(0).getAsJsonObject().get("sub_type").getAsInt());
            assertEquals(View.VISIBLE, list.getVisibility());
            // Item 0 is the confirmation the app lists right after sending.
            assertEquals("查询话费指令已发送，请稍后查收", ((QueryChargeBean) list.getAdapter().getItem(0)).content);

            // The watch's answer is fed to the stub and must show up as item 1. The adapter counts
            // one item more than the listed entries, hence the minus one in each count check.
            WatchSetHandlers.watchAnswersBill(TestServer.current(), watchId, "当前余额23.50元");
            assertTrue(AppRunner.runUntil(() -> list.getAdapter().getCount() - 1 == 2, 10000));
            assertEquals("当前余额23.50元", ((QueryChargeBean) list.getAdapter().getItem(1)).content);
            // Answered: no timeout follows.
            AppRunner.advance(61000);
            assertEquals(2, list.getAdapter().getCount() - 1);
        } finally {
            push.close();
        }
    }

    @Test
    public void queryTheWatchNeverAnswersTimesOutAfterAMinute() {
        String watchId = signInWithSimCard();
        ListView list = openQueryCharge(watchId).findViewById(R.id.query_list);
        // The data-flow button also sends a query, and its order is counted the same way as the
        // charge query's.
        list.getRootView().findViewById(R.id.query_data_flow).performClick();
        assertTrue(AppRunner.runUntil(() -> WatchSetHandlers.billOrders(TestServer.current(), watchId).size() == 1, 10000));
        AppRunner.settle();
        // One entry so far: the sent confirmation.
        assertEquals(1, list.getAdapter().getCount() - 1);

        // After 59 seconds there is no timeout yet; two seconds more, 61 in all, and the timeout
        // row is added, so the timeout falls between the two.
        AppRunner.advance(59000);
        assertEquals(1, list.getAdapter().getCount() - 1);
        AppRunner.advance(2000);
        assertEquals(2, list.getAdapter().getCount() - 1);
        QueryChargeBean timeout = (QueryChargeBean) list.getAdapter().getItem(1);
        // Type 3 marks the timeout row, unlike the confirmation at item 0.
        assertEquals(3, timeout.type);
        assertEquals("查询超时，请稍后再试", timeout.content);
    }

    @Test
    public void typedQueryIsRefusedWhenEmptyOrOverTenCharacters() {
        String watchId = signInWithSimCard();
        Activity screen = openQueryCharge(watchId);
        screen.findViewById(R.id.keyboard_iv).performClick();
        EditText input = screen.findViewById(R.id.query_et);
        // Three spaces are refused with the empty-input toast, so whitespace alone counts as
        // empty.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入查询指令", ShadowToast.getTextOfLatestToast());
        // Twelve characters, two over the limit of ten, are refused; no order reaches the stub, as
        // the poll below finds exactly one.
        input.setText("CXYE12345678");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("查询指令太长了", ShadowToast.getTextOfLatestToast());
        input.setText("CXYE");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppRunner.runUntil(() -> WatchSetHandlers.billOrders(TestServer.current(), watchId).size() == 1, 10000));
        JsonObject order = WatchSetHandlers.billOrders(TestServer.current(), watchId).get(0).getAsJsonObject();
        // Typed queries go out with sub_type 2 and the text exactly as typed.
        assertEquals(2, order.get("sub_type").getAsInt());
        assertEquals("CXYE", order.get("content").getAsString());
    }

    @Test
    public void firmwareHistoryKeepsOnlyNewerVersionsOnTop() throws Exception {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        // The empty braces make an anonymous subclass so a handler can be built here; only its
        // firmware parsing is used.
        JsonResponseHandler parser = new JsonResponseHandler(RuntimeEnvironment.getApplication(), "", false) {
        };
        // The first reply's stamps, 200 and 100, become the kept history.
        parser.parseFirmwareVersionInfo(firmwareReply(watchId, 200, 100), RuntimeEnvironment.getApplication());
        // From the second reply only 300 is newer than the newest kept stamp, 200, so 150 and 50
        // are dropped and the list reads 300, 200, 100, newest first.
        List<DeviceBean.FirmWareVersion> kept = parser.parseFirmwareVersionInfo(
                firmwareReply(watchId, 150, 300, 50), RuntimeEnvironment.getApplication()).get(watchId);
        assertEquals(3, kept.size());
        assertEquals(300, kept.get(0).firmwareLastStamp);
        assertEquals(200, kept.get(1).firmwareLastStamp);
        assertEquals(100, kept.get(2).firmwareLastStamp);
    }

    /** The service's answer to version/get for one watch: versions with these stamps, no offer. */
    private static JSONObject firmwareReply(String watchId, long... stamps) throws Exception {
        // Each stamp becomes one version entry named V plus the stamp, in the order given; for
        // example, 200 and 100 give V200 and then V100.
        JSONArray versions = new JSONArray();
        for (long stamp : stamps) {
            versions.put(new JSONObject().put("version", "V" + stamp).put("stamp", stamp));
        }
        // Wrapped as the service's reply: code 200 and a data array with one entry for the watch.
        JSONArray data = new JSONArray().put(new JSONObject().put("user_id", watchId).put("versions", versions));
        return new JSONObject().put("code", 200).put("data", data);
    }

    private static String signInWithSimCard() {
        TestFamily family = TestFamily.signIn();
        // Phone, expired 0 and a valid date give the watch a SIM; the date is the one the renewal
        // row shows.
        family.watch.addProperty("phone", "13912345678");
        family.watch.addProperty("expired", 0);
        family.watch.addProperty("valid_date", "2027-12-31");
        // Resyncs so the app's copy of the watch carries these fields.
        resync();
        return family.watch.get("user_id").getAsString();
    }

    /** The charge screen, with the host answering its bind to the query service. */
    private static Activity openQueryCharge(String watchId) {
        answerQueryServiceBind();
        return AppRunner.launch(QueryChargeActivity.class, new Intent().putExtra("user_id", watchId));
    }

    /**
     * The host's part: the charge screen starts and binds the query service in one step, and the
     * host answers a bind only with a service it holds, so it creates the service first, as the
     * system does on a bind.
     */
    private static void answerQueryServiceBind() {
        Application app = RuntimeEnvironment.getApplication();
        // The created service supplies the binder that the bind is answered with.
        Service service = Robolectric.buildService(QueryChargeService.class).create().get();
        Intent bind = new Intent(app, QueryChargeService.class);
        // Registered for an intent that names the service's component, which is how the screen's
        // bind is matched.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
    }

    /** The shown dialog whose text holds part. */
    private static AlertDialog shownDialog(String part) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs and dialogs without a content view are skipped, so dialogText only
            // reads dialogs that have the text view.
            if (dialog.isShowing() && dialog.getWindow().findViewById(R.id.content) != null && dialogText(dialog).contains(part)) {
                return (AlertDialog) dialog;
            }
        }
        // Failing as an assertion makes a missing dialog fail the test and name the text it looked
        // for.
        throw new AssertionError("no dialog shows " + part);
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.getWindow().findViewById(R.id.content)).getText().toString();
    }

    private static void resync() {
        // Each sync is settled before the next one starts, so the device sync runs after the user
        // sync's reply has been handled.
        ServerApi.syncUserInfo(RuntimeEnvironment.getApplication());
        AppRunner.settle();
        ServerApi.syncDeviceInfo(RuntimeEnvironment.getApplication());
        AppRunner.settle();
    }

    private static String text(Activity screen, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
