/*
 * Exercises watch binding from the scan screen through to the server's store. A new watch's code
 * leads to the child data form and adds the watch to the family. A bound watch's code leads to an
 * application to join. An application pushed to the admin is accepted on the family manager
 * screen, and unknown watch or invitation codes show their failure reasons. openScanner prepares
 * the beep and camera permission before launching the scanner, and tests then hand it codes
 * through submitScanResult instead of images. Assertions read the store's members and tables
 * directly, to show each request reached the server.
 */
package cn.bradalin.tmred.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.ApplyBindDialogActivity;
import cn.bradalin.tmred.activity.BindFailActivity;
import cn.bradalin.tmred.activity.FamilyManagerActivity;
import cn.bradalin.tmred.activity.FindFamilyActivity;
import cn.bradalin.tmred.activity.HandleSuccessActivity;
import cn.bradalin.tmred.activity.InputInvitationCodeActivity;
import cn.bradalin.tmred.activity.SendApplyActivity;
import cn.bradalin.tmred.activity.SetBabyDataActivity;
import cn.bradalin.tmred.activity.StartScanningActivity;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.views.TextViewWithClean;

import com.evrovan.upd.ZXing.CaptureActivity;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.SigninHandlers;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Binding a watch by its code (the scanner hands the decoded code on), applying to join the
 * family that already has a watch, the admin accepting an application, and the error paths of a
 * code no watch has and of an invitation code no family sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class BindWatchTest {

    @Test
    public void bindNewWatchToTheFamily() {
        TestFamily family = TestFamily.signIn();
        Store store = TestServer.current().store;
        JsonObject watch = store.addWatch("udid-new", "");
        // The watch is marked online before its code is scanned; both scan tests run only with an
        // online watch.
        watch.addProperty("online", 1);

        CaptureActivity scanner = openScanner();
        // submitScanResult passes the code on as if decoded. settle lets the code's lookup finish
        // before next() takes the screen it opened.
        scanner.submitScanResult("udid-new");
        AppRunner.settle();
        Activity form = AppRunner.next();
        assertTrue(form instanceof SetBabyDataActivity);
        // The nickname, birth date and role fill the new watch's data. The watch row is the same
        // object the store holds, so its name is checked directly afterwards.
        PhoneSignInTest.type(form, R.id.nickname, "Tom");
        PhoneSignInTest.type(form, R.id.birthdate, "2018-05-01");
        PhoneSignInTest.type(form, R.id.et_role, "爸爸");
        PhoneSignInTest.click(form, R.id.nextstep);

        assertTrue(AppRunner.next() instanceof HandleSuccessActivity);
        assertTrue(store.members(family.family).contains(watch));
        assertEquals("Tom", watch.get("name").getAsString());
    }

    @Test
    public void applyToJoinTheFamilyOfABoundWatch() {
        TestFamily family = TestFamily.signIn();
        family.watch.addProperty("online", 1);
        // Another parent, signed in on this phone, scans the family's watch.
        Store store = TestServer.current().store;
        JsonObject grandma = SigninHandlers.addAccount(store, "13800000020", "secret12");
        // Replacing the saved token makes the app act as the second account from here on, while
        // the first parent's family is left as it was.
        PreferenceStore.getInstance().setToken(store.signIn(grandma));

        CaptureActivity scanner = openScanner();
        scanner.submitScanResult(family.watch.get("timo_code").getAsString());
        AppRunner.settle();
        Activity apply = AppRunner.next();
        assertTrue(apply instanceof FindFamilyActivity);
        // She picks her relationship on the role screen, then applies.
        PhoneSignInTest.click(apply, R.id.relname);
        // The role screen is never driven. Its answer is injected as a Portraits extra for the
        // for-result start that the relname click made.
        PortraitPackageBean.Portraits role = new PortraitPackageBean.Portraits();
        role.tag = "奶奶";
        role.id = "3";
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("Portraits", role));
        PhoneSignInTest.click(apply, R.id.applyjoinbtn);

        assertEquals(SendApplyActivity.class.getName(), PhoneSignInTest.startedScreen());
        // Exactly one application must be stored, with the second account's user_id and the chosen
        // role_name.
        Map<String, JsonObject> applications = store.table("bind_applications");
        assertEquals(1, applications.size());
        JsonObject application = applications.values().iterator().next();
        assertEquals(grandma.get("user_id").getAsString(), application.get("user_id").getAsString());
        assertEquals("奶奶", application.get("role_name").getAsString());
    }

    @Test
    public void adminAcceptsAnApplicationPushedToHim() throws Exception {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        // Signed in, the phone keeps its push connection.
        ServiceController<TCPService> push = Robolectric.buildService(TCPService.class).create();
        try {
            String adminId = family.parent.get("user_id").getAsString();
            // Polls for up to 30 seconds until a push to the admin returns a positive count, which
            // the test takes as the service having connected.
            assertTrue(AppRunner.runUntil(() -> server.push(adminId, 1, (JsonObject) null) > 0, 30000));
            // Grandma applies from her own phone.
            JsonObject grandma = SigninHandlers.addAccount(server.store, "13800000021", "secret12");
            grandma.addProperty("name", "Grandma");
            // Applying on the server side sends the push that the app turns into a started screen.
            SigninHandlers.applyToJoin(server, grandma, family.family, "奶奶");

            // peek is used rather than get, so the started intent stays for AppRunner.next() to
            // open.
            assertTrue(AppRunner.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication())
                    .peekNextStartedActivity() != null, 15000));
            Activity notice = AppRunner.next();
            assertTrue(notice instanceof ApplyBindDialogActivity);
            PhoneSignInTest.click(notice, R.id.btn_check);
            Activity manager = AppRunner.next();
            assertTrue(manager instanceof FamilyManagerActivity);
            ViewGroup applications = manager.findViewById(R.id.newapplylistlayout);
            // newapplylistlayout holds one child view per pending application.
            assertEquals(1, applications.getChildCount());
            View application = applications.getChildAt(0);
            assertEquals("Grandma", ((TextView) application.findViewById(R.id.itemname)).getText().toString());
            application.findViewById(R.id.agree).performClick();
            AppRunner.settle();

            assertTrue(server.store.members(family.family).contains(grandma));
            assertEquals("奶奶", grandma.get("role_name").getAsString());
            // After agree, the row's handle view is shown, marking the application as dealt with.
            assertEquals(View.VISIBLE, application.findViewById(R.id.handle).getVisibility());
        } finally {
            push.destroy();
        }
    }

    @Test
    public void unknownWatchOrInvitationCodeFailsWithItsReason() {
        TestFamily.signIn();
        CaptureActivity scanner = openScanner();
        scanner.submitScanResult("no-such-watch");
        AppRunner.settle();
        Activity fail = AppRunner.next();
        assertTrue(fail instanceof BindFailActivity);
        // Index 0 of bind_fail_reasons is the reason expected for a code that no watch has.
        assertEquals(fail.getResources().getStringArray(R.array.bind_fail_reasons)[0],
                ((TextView) fail.findViewById(R.id.tv_error)).getText().toString());

        // A typed invitation code no family sent shows the service's reason, and nothing opens.
        Activity codeScreen = AppRunner.launch(InputInvitationCodeActivity.class, null);
        ((TextViewWithClean) codeScreen.findViewById(R.id.et_code)).getEditText().setText("135790");
        // No invites row exists for this code, so the service refuses it and the screen shows the
        // service's text in tv_error.
        PhoneSignInTest.click(codeScreen, R.id.btn_finished);
        TextView error = codeScreen.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("This invitation code is not valid", error.getText().toString());
        // A null next() shows that no screen was started on the failed code.
        assertNull(AppRunner.next());
    }

    private static CaptureActivity openScanner() {
        // The phone plays the scanner's beep (a short sound), and the user lets it use the camera.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StartScanningActivity start = AppRunner.launch(StartScanningActivity.class, null);
        PhoneSignInTest.click(start, R.id.scantimo);
        Activity scanner = AppRunner.next();
        assertTrue(scanner instanceof CaptureActivity);
        return (CaptureActivity) scanner;
    }
}
