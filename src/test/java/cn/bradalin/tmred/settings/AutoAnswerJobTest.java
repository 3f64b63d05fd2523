/*
 * Drives the auto-answer screen against the stub server for two product_version values of the
 * signed-in family's watch. Each test seeds server tables or handlers, then calls
 * ServerApi.syncDeviceInfo and settles so the app's local copy matches before the screen opens.
 * The first test turns the switch on, syncs again, relaunches and taps a contact, checking the
 * server's settings and contact rows. The second makes the contact set call fail with 500 and
 * checks that no contact stored on the phone for the watch has auto-answer on.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.AutoAnswerActivity;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.ServerApi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ContactsHandlers;
import stubserver.StubServer;

/**
 * Auto-answer on a T2 watch: the switch is saved among the watch's settings; once on, the screen
 * lists the watch's contacts, and the one tapped is saved as answered by the watch itself. On an
 * M1 watch each contact is set on its own; one the service refuses stays off on the phone as well.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AutoAnswerJobTest {

    @Test
    public void switchOnAndChooseAContact() {
        TestFamily family = TestFamily.signIn();
        // product_version is set on the family's watch record before syncing, so the app sees it.
        family.watch.addProperty("product_version", 2);
        String watchId = family.watch.get("user_id").getAsString();
        // Two contacts are stored on the server as the watch's contact list: user ids 601 and 602,
        // idx 1 and 2, both with auto-answer off.
        JsonArray kept = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonObject contact = new JsonObject();
            contact.addProperty("user_id", 601 + i);
            contact.addProperty("role_name", i == 0 ? "爸爸" : "妈妈");
            contact.addProperty("phone", "1391111000" + i);
            contact.addProperty("idx", i + 1);
            contact.addProperty("auto_answer", 0);
            kept.add(contact);
        }
        TestServer.current().store.<JsonArray>table("watch_contacts").put(watchId, kept);
        ServerApi.syncDeviceInfo(RuntimeEnvironment.getApplication());
        AppRunner.settle();

        // switch_status 0 opens the screen with the switch off, and one click must save
        // auto_answer_call 1. The null check covers the time before any settings row exists.
        Intent open = new Intent().putExtra("user_id", watchId).putExtra("switch_status", 0);
        AutoAnswerActivity screen = AppRunner.launch(AutoAnswerActivity.class, open);
        screen.findViewById(R.id.iv_switch).performClick();
        assertTrue(AppRunner.runUntil(() -> {
            JsonObject setting = TestServer.current().store.<JsonObject>table("watch_settings").get(watchId);
            return setting != null && setting.get("auto_answer_call").getAsInt() == 1;
        }, 10000));

        // Opened again once the app has the watch's state: its contacts are listed to choose from.
        ServerApi.syncDeviceInfo(RuntimeEnvironment.getApplication());
        AppRunner.settle();
        // The screen is launched again with the same intent, after the sync.
        screen = AppRunner.launch(AutoAnswerActivity.class, open);
        ListView list = screen.findViewById(R.id.autoAnsListView);
        // There is one row more than the two contacts. Tapping row 2 marks the second contact
        // (602) on the server while the first stays 0, so the contacts start at row 1.
        assertEquals(1 + 2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(AppRunner.runUntil(() -> ContactsHandlers.contacts(TestServer.current(), watchId)
                .get(1).getAsJsonObject().get("auto_answer").getAsInt() == 1, 10000));
        assertEquals(0, ContactsHandlers.contacts(TestServer.current(), watchId).get(0).getAsJsonObject().get("auto_answer").getAsInt());
    }

    @Test
    public void mSeriesContactRefusedStaysOff() {
        TestFamily family = TestFamily.signIn();
        family.watch.addProperty("product_version", 4);
        String watchId = family.watch.get("user_id").getAsString();
        StubServer server = TestServer.current();
        // Contact 701 is added to the watch's common contacts, keyed by its id as a string.
        JsonObject uncle = new JsonObject();
        uncle.addProperty("user_id", 701);
        uncle.addProperty("name", "舅舅");
        uncle.addProperty("phone", "13933330003");
        uncle.addProperty("contact_type", 1);
        ContactsHandlers.commonContacts(server, watchId).put("701", uncle);
        // auto_answer_call is already 1 on the server before the sync and launch.
        JsonObject setting = new JsonObject();
        setting.addProperty("auto_answer_call", 1);
        server.store.<JsonObject>table("watch_settings").put(watchId, setting);
        // From here on, every contact set request fails with status 500 and a message.
        server.handleUser("/autoanswer/contact/set.do", (exchange, user) -> exchange.fail(500, "设置失败"));
        ServerApi.syncDeviceInfo(RuntimeEnvironment.getApplication());
        AppRunner.settle();

        AutoAnswerActivity screen = AppRunner.launch(AutoAnswerActivity.class, new Intent().putExtra("user_id", watchId));
        ListView list = screen.findViewById(R.id.autoAnsListView);
        // The last row must be contact 701 before it is tapped.
        int row = list.getAdapter().getCount() - 1;
        assertEquals(701, ((ContactBean) list.getAdapter().getItem(row)).user_id);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Waits until the failing request is made, then settles so its failure is handled before
        // the local contacts are read.
        assertTrue(AppRunner.runUntil(() -> server.requests().contains("/autoanswer/contact/set.do"), 10000));
        AppRunner.settle();
        // Each contact stored on the phone for the watch must have auto-answer 0, and any failure
        // names that contact.
        for (ContactBean kept : ContactDao.getInstance().queryAllContacts(watchId)) {
            assertEquals(kept.name, 0, kept.auto_answer);
        }
    }
}
