/*
 * Checks the watch contact rules against a signed-in test family and its stub server. The T2
 * editor is driven by taps and typed text, and the server's request log and stored list show what
 * was sent. PhoneUtils' checks are called directly against contacts cached in ContactDao.
 * ContactManager.loadContacts is fed a server list whose idx values are out of order. Every test
 * relies on signedIn setting watchId first, because the cache, the editor's extras and the server
 * tables are all keyed by it.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.PhoneT2AddorEditContactActivity;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.bean.RingBean;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.PhoneUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContactsHandlers;

/**
 * The rules watch contacts rest on: which numbers the contact editor saves, refuses or asks about;
 * the number checks of the other models' editors (PhoneUtils); and the order contacts load in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ContactRulesTest {

    /**
     * Id of the signed-in family's watch, read again before every test; every server table and
     * cached contact below is keyed by it.
     */
    private String watchId;

    @Before
    public void signedIn() {
        watchId = TestFamily.signIn().watch.get("user_id").getAsString();
    }

    @Test
    public void editorRefusesEmptyAndHeldNumbersAndAsksAboutDoubtfulOnes() {
        // The watch already holds 13911110001 (as 爸爸, ring 1).
        ArrayList<ContactBean> held = new ArrayList<>(Collections.singletonList(contact(701, "13911110001", 1)));
        // The same contact is put in the local store and handed to the editor as its contactList
        // extra, so both agree on what this watch already holds.
        ContactDao.getInstance().insertContacts(watchId, held);
        // Launched with the watch id and the held list; the duplicate check further down has to
        // find 13911110001 in what it was given.
        PhoneT2AddorEditContactActivity editor = AppRunner.launch(PhoneT2AddorEditContactActivity.class,
                new Intent().putExtra("timoId", watchId).putExtra("contactList", held));
        EditText number = editor.findViewById(R.id.et_phonenumber_contact);
        // The role is chosen before any number is typed, so the save button's state below depends
        // on the number alone.
        chooseRole(editor, 2, "妈妈");

        // No number: save stays off, and a tap sends nothing.
        assertFalse(editor.findViewById(R.id.btn_save).isEnabled());
        // The tap is made anyway, so the request-log check after settle also covers a tap on a
        // disabled button.
        editor.findViewById(R.id.btn_save).performClick();
        // A number held by another contact is refused.
        number.setText("13911110001");
        editor.findViewById(R.id.btn_save).performClick();
        // The exact toast text is matched, including the repeated number, so any change to the
        // message fails here.
        assertEquals("13911110001号码已在通讯录中，不可以重复哦~", ShadowToast.getTextOfLatestToast());
        // A number that may not exist is saved only once confirmed; cancelled, nothing is sent.
        number.setText("123456789");
        editor.findViewById(R.id.btn_save).performClick();
        // 123456789 is nine digits, neither a mobile nor a 2 to 6 digit short number, so the
        // editor asks before saving.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancelling must leave nothing queued; that is only checked after settle has run pending
        // work.
        ask.findViewById(R.id.btn_cancel).performClick();
        // Cleared again: save goes off.
        number.setText("");
        assertFalse(editor.findViewById(R.id.btn_save).isEnabled());
        // Pending work is run first so a request queued by any earlier tap would already be in the
        // log.
        AppRunner.settle();
        assertFalse(TestServer.current().requests().contains("/timocontact/control.do"));

        // A short number of 2 to 6 digits is saved without asking.
        number.setText("6655");
        editor.findViewById(R.id.btn_save).performClick();
        // Two stored entries means the held contact plus the new one; waits up to 10000 on the
        // runner.
        assertTrue(AppRunner.runUntil(() -> ContactsHandlers.contacts(TestServer.current(), watchId).size() == 2, 10000));
        JsonObject added = ContactsHandlers.contacts(TestServer.current(), watchId).get(1).getAsJsonObject();
        assertEquals("6655", added.get("phone").getAsString());
        // idx 2 because the new contact is placed after the one held contact, which has idx 1.
        assertEquals(2, added.get("idx").getAsInt());
    }

    @Test
    public void otherModelsNumberChecks() {
        ContactBean held = contact(801, "13911110001", 1);
        // The held contact owns both its main number and 6601 in ext, so both count as taken for
        // other contacts.
        held.ext.add("6601");
        ContactDao.getInstance().insertContacts(watchId, new ArrayList<>(Collections.singletonList(held)));

        // A number or short number held by another contact is a duplicate; the contact's own is not.
        assertTrue(PhoneUtils.checkDuplicateNumbers(contact(0, "13911110001", 0), watchId));
        ContactBean shortHeld = contact(0, "13922220002", 0);
        shortHeld.ext.add("6601");
        // The main number 13922220002 is free, so the duplicate is found through the short number
        // in ext alone.
        assertTrue(PhoneUtils.checkDuplicateNumbers(shortHeld, watchId));
        // The held contact checked against itself is not a duplicate: a contact's own numbers do
        // not count against it.
        assertFalse(PhoneUtils.checkDuplicateNumbers(held, watchId));
        ContactBean sameTwice = contact(0, "13922220002", 0);
        sameTwice.ext.add("13922220002");
        // Listing the same number as main and ext within one contact is also a duplicate, even
        // though nothing held matches it.
        assertTrue(PhoneUtils.checkDuplicateNumbers(sameTwice, watchId));

        // Mobile, landline with area code, emergency numbers and 2-6 digit short numbers pass;
        // others are doubtful, and a 7-8 digit local number is told to add its area code.
        assertFalse(PhoneUtils.hasInvalidNumber(contact(0, "13912345678", 0), null));
        assertFalse(PhoneUtils.hasInvalidNumber(contact(0, "01062543210", 0), null));
        assertFalse(PhoneUtils.hasInvalidNumber(contact(0, "110", 0), null));
        assertFalse(PhoneUtils.hasInvalidNumber(contact(0, "6655", 0), null));
        assertTrue(PhoneUtils.hasInvalidNumber(contact(0, "1234567", 0), null));
        // Both numbers are eight digits, yet only 62543210 gets the area-code message; 12345678
        // gets the general error.
        assertEquals(R.string.phone_zipcode_error, PhoneUtils.validatePhoneNumber("62543210"));
        assertEquals(R.string.phone_error, PhoneUtils.validatePhoneNumber("12345678"));
        // Up to 16 digits fit the watch.
        assertFalse(PhoneUtils.isNumberTooLong(contact(0, "1234567890123456", 0), null));
        // Sixteen digits is the limit: the seventeen-digit number is the first one counted as too
        // long.
        assertTrue(PhoneUtils.isNumberTooLong(contact(0, "12345678901234567", 0), null));
    }

    @Test
    public void contactsLoadInTheirSavedOrderNumberedFromOne() {
        // Users 901, 902 and 903 are stored on the server with idx 5, 2 and 9, so the server order
        // is not the saved order.
        JsonArray kept = new JsonArray();
        int[] order = {5, 2, 9};
        for (int i = 0; i < order.length; i++) {
            JsonObject contact = new JsonObject();
            contact.addProperty("user_id", 901 + i);
            contact.addProperty("phone", "1391111000" + i);
            contact.addProperty("idx", order[i]);
            kept.add(contact);
        }
        TestServer.current().store.<JsonArray>table("watch_contacts").put(watchId, kept);
        List<ContactBean> loaded = new ArrayList<>();
        // Loading finishes asynchronously; onSuccess receives the list as its first argument, and
        // the test polls loaded until it is filled.
        ContactManager.loadContacts(watchId, new ResultCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object... data) {
                loaded.addAll((List<ContactBean>) data[0]);
            }

            @Override
            public void onFailure(Object... data) {
            }
        });
        // Sorting by idx 2, 5, 9 gives users 902, 901, 903, and idx is renumbered 1, 2, 3, so the
        // last one reads 3 rather than 9.
        assertTrue(AppRunner.runUntil(() -> loaded.size() == 3, 10000));
        assertEquals(902, loaded.get(0).user_id);
        assertEquals(901, loaded.get(1).user_id);
        assertEquals(903, loaded.get(2).user_id);
        assertEquals(3, loaded.get(2).idx);
        // The sorted order is also what ends up in the local cache.
        List<ContactBean> cached = ContactDao.getInstance().queryContactsByTimoId(watchId);
        assertEquals(902, cached.get(0).user_id);
    }

    /**
     * Builds a contact with role 爸爸 and idx 1 fixed, so callers vary only the id, phone and ring.
     */
    private static ContactBean contact(long id, String phone, long ring) {
        ContactBean contact = new ContactBean();
        contact.user_id = id;
        contact.phone = phone;
        contact.ring = ring;
        contact.role_name = "爸爸";
        contact.idx = 1;
        return contact;
    }

    /** Opens the role screen from the editor and hands back the role it answers with. */
    private static void chooseRole(Activity editor, long ringId, String roleName) {
        editor.findViewById(R.id.layout_role).performClick();
        // The role screen itself is never run: its request intent is taken and answered directly
        // with a RingBean under the extra key RingBean.
        Intent roles = shadowOf(editor).getNextStartedActivityForResult().intent;
        RingBean ring = new RingBean();
        ring.id = ringId;
        ring.role_name = roleName;
        shadowOf(editor).receiveResult(roles, Activity.RESULT_OK, new Intent().putExtra("RingBean", ring));
    }
}
