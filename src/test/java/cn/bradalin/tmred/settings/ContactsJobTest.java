/*
 * Drives the watch contact screens in a simulated app and checks what the stub service stores for
 * the watch after each tap. Each test signs a family in, opens a screen by intent or by tapping
 * through the app, and fills in the editor and the role and sort screens it launches. It then
 * waits on the service's contact list or on the app's frames. The T2 tests share the watch id set
 * in the setup step and read the saved list back through the phones and roles helpers, which
 * return it as text in stored order. Tests that start from the location screen step its looper one
 * frame at a time rather than settling it.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BasePageFragActivity;
import cn.bradalin.tmred.activity.CommonDialogActivity;
import cn.bradalin.tmred.activity.NoticeDiaolgActivity;
import cn.bradalin.tmred.activity.LocationActivity;
import cn.bradalin.tmred.activity.PhoneNumberM1ContactsActivity;
import cn.bradalin.tmred.activity.PhoneT2AddorEditContactActivity;
import cn.bradalin.tmred.activity.PhoneT2RoleActivity;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.home.MapEngineStandIn;
import cn.bradalin.tmred.home.PhoneLocation;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.QueryOnlyProvider;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.ServerApi;
import cn.bradalin.tmred.views.draglistviews.DragSortListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContactsHandlers;
import stubserver.HomeHandlers;

/**
 * Watch contacts of a T2 watch (the model whose contacts the app keeps as one list per watch):
 * from the contact list page, contacts are added by hand and from the phone's contacts with a
 * role, edited, sorted and deleted; each change reaches the service's list for the watch. An M1
 * watch's contacts are added one at a time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ContactsJobTest {

    /**
     * Family signed in before each test; its watch and parent objects are read for ids and changed
     * to pick the watch model.
     */
    private TestFamily family;
    /**
     * User id of the family's watch, read once in setup and used to key every server lookup and
     * screen argument.
     */
    private String watchId;

    @Before
    public void signedInWithAT2Watch() {
        family = TestFamily.signIn();
        family.watch.addProperty("product_version", 2);
        ServerApi.syncDeviceInfo(RuntimeEnvironment.getApplication());
        AppRunner.settle();
        watchId = family.watch.get("user_id").getAsString();
    }

    @Test
    public void addByHandAndFromThePhoneBook() {
        // Row 0 of this list is the add header, so a list with n contacts has an adapter count of
        // n + 1.
        ActivityController<BasePageFragActivity> list = openContactList(FragmentPage.contactT2List);

        PhoneT2AddorEditContactActivity editor = openAdd(list.get());
        ((EditText) editor.findViewById(R.id.et_phonenumber_contact)).setText("139 1234 5678");
        // Role row 0 is saved with role_name 爸爸 and ring 1; the location test shows the same rule,
        // where row 3 gives ring 4.
        pickRole(editor, 0);
        editor.findViewById(R.id.btn_save).performClick();
        // Saving is asynchronous, so the test polls the service's list for up to ten seconds
        // instead of asserting at once.
        assertTrue(AppRunner.runUntil(() -> ContactsHandlers.contacts(TestServer.current(), watchId).size() == 1, 10000));
        JsonObject first = ContactsHandlers.contacts(TestServer.current(), watchId).get(0).getAsJsonObject();
        assertEquals("13912345678", first.get("phone").getAsString());
        assertEquals("爸爸", first.get("role_name").getAsString());
        assertEquals(1, first.get("ring").getAsLong());
        AppRunner.settle();
        // The editor finishes only after the save reply is handled, hence the settle before this
        // check.
        assertTrue(editor.isFinishing());

        // Pausing and resuming the list makes it load again; without this the adapter would still
        // hold the count from before the save.
        list.pause().resume();
        AppRunner.settle();
        assertEquals(1 + 1, ((ListView) list.get().findViewById(R.id.listView)).getAdapter().getCount());
        editor = openAdd(list.get());
        // Registers the fake phone book under the contacts authority, so the editor's queries for
        // a picked person reach it instead of the real provider.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        editor.findViewById(R.id.iv_phone_contact).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Returns the contact URI ending in 7: the fake provider answers the person query with id
        // 7 and the number query with 010-6254 3210, which the editor shows as is.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("010-6254 3210", ((EditText) editor.findViewById(R.id.et_phonenumber_contact)).getText().toString());
        pickRole(editor, 1);
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRunner.runUntil(() -> ContactsHandlers.contacts(TestServer.current(), watchId).size() == 2, 10000));
        JsonArray saved = ContactsHandlers.contacts(TestServer.current(), watchId);
        assertEquals("13912345678", saved.get(0).getAsJsonObject().get("phone").getAsString());
        JsonObject second = saved.get(1).getAsJsonObject();
        // The landline is stored with its dash and space removed, giving 01062543210.
        assertEquals("01062543210", second.get("phone").getAsString());
        assertEquals("妈妈", second.get("role_name").getAsString());
        // The new contact is appended after the one already saved, so its idx is 2.
        assertEquals(2, second.get("idx").getAsInt());
    }

    @Test
    public void editSortAndDelete() {
        // Three contacts are built with user_id 501 to 503 and ring and idx 1 to 3, in that order.
        JsonArray kept = new JsonArray();
        String[][] people = {{"爸爸", "13911110001"}, {"妈妈", "13911110002"}, {"爷爷", "13911110003"}};
        for (int i = 0; i < people.length; i++) {
            JsonObject contact = new JsonObject();
            contact.addProperty("user_id", 501 + i);
            contact.addProperty("role_name", people[i][0]);
            contact.addProperty("phone", people[i][1]);
            contact.addProperty("ring", i + 1);
            contact.addProperty("idx", i + 1);
            contact.addProperty("contact_type", 1);
            kept.add(contact);
        }
        // Seeds the service before the list opens, so the list's first load already returns all
        // three.
        TestServer.current().store.<JsonArray>table("watch_contacts").put(watchId, kept);
        ActivityController<BasePageFragActivity> list = openContactList(FragmentPage.contactT2List);
        ListView contacts = list.get().findViewById(R.id.listView);
        assertEquals(1 + 3, contacts.getAdapter().getCount());

        // Edit: the second contact gets a new number.
        contacts.performItemClick(contacts.getAdapter().getView(2, null, contacts), 2, 2);
        // next() takes the editor that the row click asked for.
        PhoneT2AddorEditContactActivity editor = (PhoneT2AddorEditContactActivity) AppRunner.next();
        ((EditText) editor.findViewById(R.id.et_phonenumber_contact)).setText("13922220002");
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRunner.runUntil(() -> phones().equals("[13911110001, 13922220002, 13911110003]"), 10000));
        // The edited contact keeps user_id 502, so editing updates the existing entry in place and
        // does not add a new one.
        assertEquals(502, ContactsHandlers.contacts(TestServer.current(), watchId).get(1).getAsJsonObject().get("user_id").getAsLong());

        // Sort: the first contact is dragged onto the third row and the order saved.
        list.pause().resume();
        AppRunner.settle();
        // On the list page the right title icon opens the sort screen.
        list.get().findViewById(R.id.activity_base_title_right_iv).performClick();
        Activity sort = AppRunner.next();
        DragSortListView rows = sort.findViewById(R.id.draglist);
        // Dragging row 0 onto row 2 turns [13911110001, 13922220002, 13911110003] into
        // [13922220002, 13911110003, 13911110001].
        drag(rows, 0, 2);
        sort.findViewById(R.id.activity_base_title_right_iv).performClick();
        // The list on the service only changes when the sort screen's save icon is tapped.
        assertTrue(AppRunner.runUntil(() -> phones().equals("[13922220002, 13911110003, 13911110001]"), 10000));
        AppRunner.settle();
        assertTrue(sort.isFinishing());

        // Delete: the contact now first is removed after the confirmation.
        list.pause().resume();
        AppRunner.settle();
        // After the sort, position 1 holds 13922220002, the contact that is deleted.
        contacts.performItemClick(contacts.getAdapter().getView(1, null, contacts), 1, 1);
        editor = (PhoneT2AddorEditContactActivity) AppRunner.next();
        editor.findViewById(R.id.activity_base_title_right_iv).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppRunner.runUntil(() -> phones().equals("[13911110003, 13911110001]"), 10000));
        // After the delete the remaining first contact has idx 1, so the service renumbers idx
        // after a removal.
        assertEquals(1, ContactsHandlers.contacts(TestServer.current(), watchId).get(0).getAsJsonObject().get("idx").getAsInt());

        // Sort upward: the second contact is dragged onto the first row.
        list.pause().resume();
        AppRunner.settle();
        list.get().findViewById(R.id.activity_base_title_right_iv).performClick();
        sort = AppRunner.next();
        // Moving row 1 onto row 0 swaps the two remaining contacts back to [13911110001,
        // 13911110003].
        drag(sort.findViewById(R.id.draglist), 1, 0);
        sort.findViewById(R.id.activity_base_title_right_iv).performClick();
        assertTrue(AppRunner.runUntil(() -> phones().equals("[13911110001, 13911110003]"), 10000));
    }

    /**
     * The reported path: the location screen's row for the watch asks to call it, the call dialog
     * offers to add the parent's number first, and 添加 opens the T2 list; two contacts are added one
     * after the other, then one is edited (number and role), the list sorted and a contact deleted.
     */
    @Test
    @Config(instrumentedPackages = "com.evrovan.map.mobile.engine", shadows = {MapEngineStandIn.View.class,
            MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
    public void fromTheLocationScreenAddTwoThenEditSortAndDelete() {
        // The user info sync comes before launching, so the member list can include the watch.
        ServerApi.syncUserInfo(RuntimeEnvironment.getApplication());
        AppRunner.settle();
        HomeHandlers.watchReports(TestServer.current(), watchId, 116.397, 39.909, 40);
        PhoneLocation.bind();
        // While the choreographer is paused, frames run only when the looper's clock moves, which
        // framesUntil does 16 ms at a time.
        ShadowChoreographer.setPaused(true);
        LocationActivity screen = AppRunner.launch(LocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("activity", "Flow"));
        // The title icon opens the member list; two seconds on the clock let it fill before rowOf
        // searches it.
        screen.findViewById(R.id.activity_base_title_right_iv).performClick();
        AppRunner.advance(2000);
        ListView members = screen.findViewById(R.id.listview);
        // rowOf returns -1 until a row for the watch appears, so this waits until the list shows
        // the watch.
        assertTrue("the member list does not show the watch", framesUntil(() -> rowOf(members) >= 0));
        // The phone button on the watch's row opens the call dialog, and its OK button asks for
        // the T2 list page that nextList launches.
        members.getAdapter().getView(rowOf(members), null, members).findViewById(R.id.layout_phone).performClick();
        assertTrue(framesUntil(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ActivityController<BasePageFragActivity> list = nextList();
        // The same ListView is reused after every pause and resume, since the activity instance
        // stays the same.
        ListView contacts = list.get().findViewById(R.id.listView);

        addOnTheList(list.get(), "13912345678", 0);
        assertTrue(framesUntil(() -> phones().equals("[13912345678]")));
        list.pause().resume();
        // The second add uses role row 1, so the stored roles read [爸爸, 妈妈].
        addOnTheList(list.get(), "13955556666", 1);
        assertTrue(framesUntil(() -> phones().equals("[13912345678, 13955556666]")));
        assertEquals("[爸爸, 妈妈]", roles());
        list.pause().resume();
        // The count is the add header plus the two contacts.
        assertTrue(framesUntil(() -> contacts.getAdapter().getCount() == 1 + 2));

        // Edit: an emptied number cannot be saved; the second contact gets another number and role.
        contacts.performItemClick(contacts.getAdapter().getView(2, null, contacts), 2, 2);
        PhoneT2AddorEditContactActivity editor = (PhoneT2AddorEditContactActivity) AppRunner.next();
        // The clear icon empties the number field; an empty number keeps the save button disabled.
        editor.findViewById(R.id.iv_clear_contact).performClick();
        assertFalse(editor.findViewById(R.id.btn_save).isEnabled());
        ((EditText) editor.findViewById(R.id.et_phonenumber_contact)).setText("13966667777");
        // Role row 3 stores 奶奶 with ring 4.
        pickRole(editor, 3);
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(framesUntil(() -> phones().equals("[13912345678, 13966667777]")));
        assertEquals("[爸爸, 奶奶]", roles());
        assertEquals(4, ContactsHandlers.contacts(TestServer.current(), watchId).get(1).getAsJsonObject().get("ring").getAsLong());

        // Sort: the first contact goes below the second.
        list.pause().resume();
        // The sort screen must not open before the reload shows the edited role at adapter item 2.
        assertTrue(framesUntil(() -> "奶奶".equals(((cn.bradalin.tmred.bean.ContactBean) contacts.getAdapter().getItem(2)).role_name)));
        list.get().findViewById(R.id.activity_base_title_right_iv).performClick();
        Activity sort = AppRunner.next();
        DragSortListView rows = sort.findViewById(R.id.draglist);
        // drag reads child views by index, so it waits until both rows are laid out.
        assertTrue(framesUntil(() -> rows.getChildCount() == 2));
        // Row 0 onto row 1 gives [13966667777, 13912345678].
        drag(rows, 0, 1);
        sort.findViewById(R.id.activity_base_title_right_iv).performClick();
        assertTrue(framesUntil(() -> phones().equals("[13966667777, 13912345678]")));

        // Delete: the contact now first is removed after the confirmation.
        list.pause().resume();
        // Item 1 is now 奶奶, the contact that is deleted next.
        assertTrue(framesUntil(() -> "奶奶".equals(((cn.bradalin.tmred.bean.ContactBean) contacts.getAdapter().getItem(1)).role_name)));
        contacts.performItemClick(contacts.getAdapter().getView(1, null, contacts), 1, 1);
        editor = (PhoneT2AddorEditContactActivity) AppRunner.next();
        editor.findViewById(R.id.activity_base_title_right_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(framesUntil(() -> phones().equals("[13912345678]")));
        list.pause().resume();
        // After the delete the adapter holds the header and one contact.
        assertTrue(framesUntil(() -> contacts.getAdapter().getCount() == 1 + 1));
        assertEquals("[爸爸]", roles());
    }

    /**
     * The watch could not tell a caller's number: its notice reaches the parent over the push
     * connection as a dialog whose button opens the watch's call filter page to turn it off.
     */
    @Test
    public void aCallerTheWatchCannotTellOpensTheFilterFromItsNotice() throws Exception {
        // Opens a push connection as the parent, so notices the service sends for the watch reach
        // the app.
        PushConnection push = PushConnection.open(TestServer.current(), family.parent.get("user_id").getAsString());
        try {
            // The service sends an unsubscribeCallerID notice; the app answers it with a
            // CommonDialogActivity carrying the text.
            ContactsHandlers.watchNotices(TestServer.current(), watchId, "unsubscribeCallerID", "13500001111来电，手表无法识别");
            Activity notice = awaitScreen(CommonDialogActivity.class);
            assertEquals("13500001111来电，手表无法识别", ((TextView) notice.findViewById(R.id.content)).getText().toString());
            // The OK button closes the notice and starts the page named timoControlForE1, with
            // args typed contact_filter_closed for this watch.
            notice.findViewById(R.id.btn_ok).performClick();
            assertTrue(notice.isFinishing());
            // The page is started from the application, so its intent is read from the
            // application's shadow.
            Intent filter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(FragmentPage.timoControlForE1.name(), filter.getStringExtra("BUNDLE_KEY_NAME"));
            Bundle args = filter.getBundleExtra("BUNDLE_KEY_ARGS");
            assertEquals("contact_filter_closed", args.getString("type"));
            assertEquals(watchId, args.getString("user_id"));
        } finally {
            // The connection is closed even when an assertion fails, so it cannot outlive the
            // test.
            push.close();
        }
    }

    /** The watch turned its call filter on by itself: the notice shows and 知道了 closes it. */
    @Test
    public void theFilterTurnedOnByTheWatchIsNoticedAndClosed() throws Exception {
        PushConnection push = PushConnection.open(TestServer.current(), family.parent.get("user_id").getAsString());
        try {
            // An autoOpenContactFilter notice opens a NoticeDiaolgActivity instead of the OK
            // dialog.
            ContactsHandlers.watchNotices(TestServer.current(), watchId, "autoOpenContactFilter", "手表已开启来电拦截");
            Activity notice = awaitScreen(NoticeDiaolgActivity.class);
            assertEquals("手表已开启来电拦截", ((TextView) notice.findViewById(R.id.content)).getText().toString());
            TextView know = notice.findViewById(R.id.btn_know);
            assertEquals("知道了", know.getText().toString());
            know.performClick();
            assertTrue(notice.isFinishing());
        } finally {
            push.close();
        }
    }

    /** Waits for the app to ask for a screen of the given type and launches it (screens asked for before it are passed over). */
    private static Activity awaitScreen(Class<? extends Activity> type) {
        // A one-element array lets the lambda keep the match across polls.
        Intent[] found = new Intent[1];
        assertTrue(AppRunner.runUntil(() -> {
            // Each poll drains started intents until one matches or none are left; intents skipped
            // before the match are consumed, and any after it stay queued.
            for (Intent next; found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Intents without a component cannot match and are passed over.
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 10000));
        // The screen is launched with the matched intent, so its extras are the ones the app sent.
        return AppRunner.launch(type, found[0]);
    }

    /** Taps the list's header (add), types the number, picks the role in the given row and saves. */
    private static void addOnTheList(Activity list, String number, int role) {
        PhoneT2AddorEditContactActivity editor = openAdd(list);
        ((EditText) editor.findViewById(R.id.et_phonenumber_contact)).setText(number);
        pickRole(editor, role);
        editor.findViewById(R.id.btn_save).performClick();
        // Waits on frames rather than runUntil, because the location screen keeps drawing.
        assertTrue(framesUntil(editor::isFinishing));
        // String.valueOf turns a missing toast into the text null, so no toast passes; the save
        // fails the check only when the latest toast mentions 网络.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("网络"));
    }

    /** The screen the app asked for last, launched with its controller kept so it can be resumed. */
    private static ActivityController<BasePageFragActivity> nextList() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checks that the dialog asked for the T2 contact list page before launching it.
        assertEquals(FragmentPage.contactT2List.name(), intent.getStringExtra("BUNDLE_KEY_NAME"));
        ActivityController<BasePageFragActivity> list = Robolectric.buildActivity(BasePageFragActivity.class, intent).setup();
        // A condition that never holds makes this step frames for the full five seconds, giving
        // the list time to load; its result is ignored.
        framesUntil(() -> false);
        return list;
    }

    private int rowOf(ListView members) {
        // An adapter that is not set yet counts as having no rows.
        for (int i = 0; members.getAdapter() != null && i < members.getAdapter().getCount(); i++) {
            Object item = members.getAdapter().getItem(i);
            // Only PositionBean rows with the watch's user_id match; -1 means no such row yet.
            if (item instanceof PositionBean && watchId.equals(((PositionBean) item).user_id)) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the app's clock on a frame at a time (the location screen's map keeps drawing) until done holds, for at most five seconds. */
    private static boolean framesUntil(java.util.function.BooleanSupplier done) {
        // The limit is wall-clock time, not app time, so one call lasts at most about five real
        // seconds.
        long limit = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < limit) {
            // Each round moves the main looper 16 ms of app time, about one frame.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            try {
                // The short real sleep gives background threads, such as server replies, time to
                // run between frames.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is set again, so each later sleep throws at once and the loop
                // runs without pausing until done holds or the limit passes.
                Thread.currentThread().interrupt();
            }
        }
        // The final check lets a condition that became true on the last round count as success.
        return done.getAsBoolean();
    }

    /**
     * Role names in the service's stored order, formatted like [爸爸, 妈妈] for a direct string
     * compare.
     */
    private String roles() {
        java.util.List<String> roles = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement contact : ContactsHandlers.contacts(TestServer.current(), watchId)) {
            roles.add(contact.getAsJsonObject().get("role_name").getAsString());
        }
        return roles.toString();
    }

    /** An M1 watch's list (the one the app opens for E1 and M-series watches) also holds the family; contacts are added one at a time. */
    @Test
    public void mSeriesWatchAddsOneAtATime() {
        // product_version 4 makes the app use the M1 list page instead of the T2 one.
        family.watch.addProperty("product_version", 4);
        ServerApi.syncDeviceInfo(RuntimeEnvironment.getApplication());
        AppRunner.settle();
        ActivityController<BasePageFragActivity> list = openContactList(FragmentPage.contactList);
        ListView contacts = list.get().findViewById(R.id.listView);
        // Before any add the list shows row 0 and one existing entry.
        assertEquals(1 + 1, contacts.getAdapter().getCount());

        contacts.getAdapter().getView(0, null, contacts).performClick();
        Activity editor = AppRunner.next();
        ((EditText) editor.findViewById(R.id.et_phonenumber_contact)).setText("13933330003");
        // The role row starts a screen for a result; the test answers it with a Portraits object
        // instead of opening that screen.
        editor.findViewById(R.id.layout_role).performClick();
        PortraitPackageBean.Portraits uncle = new PortraitPackageBean.Portraits();
        uncle.id = "12";
        uncle.tag = "舅舅";
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("Portraits", uncle));
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRunner.runUntil(() -> ContactsHandlers.commonContacts(TestServer.current(), watchId).size() == 1, 10000));
        // commonContacts is keyed, so the single added entry is read from its values.
        JsonObject added = ContactsHandlers.commonContacts(TestServer.current(), watchId).values().iterator().next();
        assertEquals("舅舅", added.get("name").getAsString());
        assertEquals("13933330003", added.get("phone").getAsString());
        // The portrait's id and tag are stored as portrait_id and name.
        assertEquals("12", added.get("portrait_id").getAsString());
        AppRunner.settle();
        assertTrue(editor.isFinishing());
        list.pause().resume();
        AppRunner.settle();
        assertEquals(1 + 2, contacts.getAdapter().getCount());
    }

    /** A number editor still open takes the next request for another contact's number. */
    @Test
    public void openNumberEditorTakesTheNextRequest() {
        ContactBean first = new ContactBean();
        first.phone = "13911110001";
        ContactBean second = new ContactBean();
        second.phone = "13922220002";
        Intent add = new Intent(RuntimeEnvironment.getApplication(), PhoneNumberM1ContactsActivity.class)
                .putExtra("timoId", watchId).putExtra("ContactBean", first)
                .putExtra("OpValue", PhoneNumberM1ContactsActivity.ContactOpType.add.getValue());
        // The editor is first opened to add the first contact.
        ActivityController<PhoneNumberM1ContactsActivity> editor = Robolectric.buildActivity(PhoneNumberM1ContactsActivity.class, add).setup();
        // The second request reaches the open editor through newIntent and switches it to editing
        // the second contact's number.
        editor.newIntent(new Intent(add).putExtra("ContactBean", second)
                .putExtra("OpValue", PhoneNumberM1ContactsActivity.ContactOpType.phoneNumberEdit.getValue()));
        // The field shows the second number, so the new intent replaced the first contact's data.
        assertEquals("13922220002", ((EditText) editor.get().findViewById(R.id.et_phonenumber_contact)).getText().toString());
    }

    /**
     * Stored phone numbers in order, formatted like [a, b] for a direct string compare.
     */
    private String phones() {
        java.util.List<String> phones = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement contact : ContactsHandlers.contacts(TestServer.current(), watchId)) {
            phones.add(contact.getAsJsonObject().get("phone").getAsString());
        }
        return phones.toString();
    }

    /** A finger holds a row until the drag starts, moves it over another row and lets go. */
    private static void drag(DragSortListView rows, int from, int to) {
        // Rows are fetched by child index, so both must be laid out on screen.
        android.view.View start = rows.getChildAt(from);
        android.view.View end = rows.getChildAt(to);
        // Touches go to the horizontal center of the source row and the vertical centers of the
        // two rows.
        float x = (start.getLeft() + start.getRight()) / 2f;
        float fromY = (start.getTop() + start.getBottom()) / 2f;
        float toY = (end.getTop() + end.getBottom()) / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Holding the press past the long-press timeout starts the drag; a move sent earlier would
        // not pick the row up.
        AppRunner.advance(android.view.ViewConfiguration.getLongPressTimeout() + 100);
        long now = android.os.SystemClock.uptimeMillis();
        // Every event shares the down time, so the list reads them as one gesture.
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(down, now, android.view.MotionEvent.ACTION_MOVE, x, toY, 0));
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(down, now, android.view.MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Opens the watch's contact list page, as the app does for the watch's model. */
    private ActivityController<BasePageFragActivity> openContactList(FragmentPage page) {
        Bundle args = new Bundle();
        // The page reads the watch id from the args bundle under user_id.
        args.putString("user_id", watchId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasePageFragActivity.class)
                .putExtra("BUNDLE_KEY_ARGS", args).putExtra("BUNDLE_KEY_NAME", page.name());
        // Built with a controller so tests can pause and resume it to reload the list.
        ActivityController<BasePageFragActivity> list = Robolectric.buildActivity(BasePageFragActivity.class, intent).setup();
        AppRunner.settle();
        return list;
    }

    /** Taps the list's header (add a contact) and opens the editor it asks for. */
    private static PhoneT2AddorEditContactActivity openAdd(Activity list) {
        ListView contacts = list.findViewById(R.id.listView);
        // Clicks the view for adapter position 0, the add header.
        contacts.getAdapter().getView(0, null, contacts).performClick();
        return (PhoneT2AddorEditContactActivity) AppRunner.next();
    }

    /** Opens the role screen from the editor, taps the role in the given row and hands the choice back. */
    private static void pickRole(PhoneT2AddorEditContactActivity editor, int row) {
        editor.findViewById(R.id.layout_role).performClick();
        PhoneT2RoleActivity roles = (PhoneT2RoleActivity) AppRunner.next();
        ListView list = roles.findViewById(R.id.lv_role);
        // Waits until the role list has at least row + 2 items; row 3, for example, needs 5.
        assertTrue(framesUntil(() -> list.getAdapter().getCount() > row + 1));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Tapping a role finishes the role screen at once.
        assertTrue(roles.isFinishing());
        // Robolectric does not deliver results between activities, so the role screen's result
        // code and intent are handed to the editor by hand.
        shadowOf(editor).receiveResult(roles.getIntent(), shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        // The editor stays open after it takes the role.
        assertFalse(editor.isFinishing());
    }

    /** The phone's own contacts: one person (id 7) with one landline number. */
    public static final class PhoneBook extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor person = new MatrixCursor(new String[]{"_id", "display_name"});
                // The returned _id echoes the URI's last segment, so any id picked yields one
                // person.
                person.addRow(new Object[]{uri.getLastPathSegment(), "王老师"});
                return person;
            }
            MatrixCursor numbers = new MatrixCursor(new String[]{"contact_id", "data1"});
            // Numbers are returned only when the first selection argument is 7; other ids get an
            // empty cursor.
            if (args != null && "7".equals(args[0])) {
                numbers.addRow(new Object[]{7, "010-6254 3210"});
            }
            return numbers;
        }
    }
}
