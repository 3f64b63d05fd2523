/*
 * Drives the settings screens under Robolectric and checks the results in the test server's store
 * and in the phone's own storage. Every test first calls TestFamily.signIn, then launches screens
 * with AppRunner.launch and presses views by id through PhoneSignInTest.click. AppRunner.next
 * hands back the screen the last click started, so each click has to come before the next() that
 * collects its screen. Server-side results are read from the store's tables (watch_settings,
 * phone_bind, qq_bind), keyed by a user_id taken from the family's records. The unbind test
 * registers its own handler for the unbind path before it opens the screen that calls it.
 */
package cn.bradalin.tmred.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.MainActivity;
import cn.bradalin.tmred.activity.PhoneBindActivity;
import cn.bradalin.tmred.activity.PhoneBindInputVerifyCodeActivity;
import cn.bradalin.tmred.activity.QQBindActivity;
import cn.bradalin.tmred.activity.SetActivity;
import cn.bradalin.tmred.activity.SetMsgBoxActivity;
import cn.bradalin.tmred.activity.SetPushActivity;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.views.TextViewWithClean;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.SigninHandlers;

/**
 * Settings, the push and message settings (the message box, a phone bound for SMS alerts,
 * refused with a wrong code, a QQ account for QQ messages), and logging out back to the sign-in
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SettingsTest {

    @Test
    public void changeMessageSettingsAndLogOut() {
        // The family supplies the watch and parent records used below, and its token is the one
        // checked at the end to be gone from the server.
        TestFamily family = TestFamily.signIn();
        // Signed in, the phone keeps its push connection running.
        Robolectric.setupService(TCPService.class);
        // This settings instance stays open, and the logout click further down goes back to it
        // after the push screen has been opened from it.
        SetActivity settings = AppRunner.launch(SetActivity.class, null);
        PhoneSignInTest.click(settings, R.id.layout_set_push);
        assertTrue(AppRunner.next() instanceof SetPushActivity);

        // The watch's user_id is both the "baby_id" extra the message-box screen reads and the key
        // of its row in watch_settings.
        String watchId = family.watch.get("user_id").getAsString();
        SetMsgBoxActivity messageBox = AppRunner.launch(SetMsgBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetMsgBoxActivity.class).putExtra("baby_id", watchId));
        // A single press of the switch is expected to leave sms_upload_switch at 1 in the server's
        // row for this watch.
        PhoneSignInTest.click(messageBox, R.id.set_msgbox_switch_iv);
        JsonObject saved = TestServer.current().store.<JsonObject>table("watch_settings").get(watchId);
        assertEquals(1, saved.get("sms_upload_switch").getAsInt());

        PhoneSignInTest.click(settings, R.id.logout);
        // Logging out first asks for confirmation: the OK button is found in the latest dialog's
        // window and pressed, and settle lets the request and the screen switch finish.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.next() instanceof MainActivity);
        // The token is cleared locally to the empty string, and the server no longer maps the old
        // token to any user.
        assertEquals("", PreferenceStore.getInstance().getToken());
        assertNull(TestServer.current().store.userOfToken(family.token));
    }

    @Test
    public void bindAPhoneAndQqForAlerts() {
        TestFamily family = TestFamily.signIn();
        PhoneSignInTest.click(AppRunner.launch(SetActivity.class, null), R.id.layout_set_push);
        // The push screen is kept so that its QQ row can be pressed later, after the phone flow
        // has moved on to other screens.
        Activity push = AppRunner.next();

        // SMS alerts go to a phone the account binds with a code sent to it.
        PhoneSignInTest.click(push, R.id.smslayout);
        Activity phoneBind = AppRunner.next();
        assertTrue(phoneBind instanceof PhoneBindActivity);
        PhoneSignInTest.click(phoneBind, R.id.bindbtn);
        Activity number = AppRunner.next();
        ((TextViewWithClean) number.findViewById(R.id.page_input_phone_number_et)).getEditText().setText("13900000002");
        PhoneSignInTest.click(number, R.id.page_input_phone_number_btn);
        Activity code = AppRunner.next();
        assertTrue(code instanceof PhoneBindInputVerifyCodeActivity);
        String sent = SigninHandlers.sentCode(TestServer.current().store, "13900000002");
        EditText codeField = ((TextViewWithClean) code.findViewById(R.id.page_input_verifycode_et)).getEditText();
        // This picks a six-digit code that cannot match the one sent: 000001 if the server sent
        // 000000, otherwise 000000.
        codeField.setText(sent.equals("000000") ? "000001" : "000000");
        PhoneSignInTest.click(code, R.id.page_input_verifycode_btn);
        // The wrong code keeps the user on the code screen and fills its error view instead of
        // binding.
        assertEquals("验证码错误", ((TextView) code.findViewById(R.id.page_input_phone_verifycode_error_tv)).getText().toString());
        codeField.setText(sent);
        PhoneSignInTest.click(code, R.id.page_input_verifycode_btn);
        // The phone bind row is keyed by the parent's user_id, not by the watch's.
        JsonObject smsAlerts = TestServer.current().store.<JsonObject>table("phone_bind").get(family.parent.get("user_id").getAsString());
        assertEquals("13900000002", smsAlerts.get("phone").getAsString());
        assertEquals(1, smsAlerts.get("binded").getAsInt());

        // QQ messages go to the QQ account the user authorizes.
        PhoneSignInTest.click(push, R.id.qqassociationlayout);
        Activity qqBind = AppRunner.next();
        assertTrue(qqBind instanceof QQBindActivity);
        // One press of the bind button is enough to mark the QQ row as binded = 1; no further
        // screen is involved.
        PhoneSignInTest.click(qqBind, R.id.qqbindbtn);
        JsonObject qqAlerts = TestServer.current().store.<JsonObject>table("qq_bind").get(family.parent.get("user_id").getAsString());
        assertEquals(1, qqAlerts.get("binded").getAsInt());
    }

    @Test
    public void unbindingThePhoneForgetsTheStoredBind() {
        TestFamily family = TestFamily.signIn();
        String userId = family.parent.get("user_id").getAsString();
        // The bind row is stored on the server before the screen opens, so the screen loads a
        // phone that is already bound.
        JsonObject bind = new JsonObject();
        bind.addProperty("binded", 1);
        bind.addProperty("open", 1);
        bind.addProperty("phone", "13900000002");
        TestServer.current().store.<JsonObject>table("phone_bind").put(userId, bind);
        // The handler takes the signed-in user from the request and deletes that user's phone_bind
        // row, then answers ok.
        TestServer.current().handleUser("/phone/bind/unbind.do", (exchange, user) -> {
            TestServer.current().store.table("phone_bind").remove(user.get("user_id").getAsString());
            exchange.ok();
        });
        PhoneBindActivity phoneBind = AppRunner.launch(PhoneBindActivity.class, null);
        // Opening the screen has already copied the bind into DataStore.
        assertNotNull(DataStore.loadPhoneBind(userId));

        PhoneSignInTest.click(phoneBind, R.id.activity_base_title_right_iv);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle();
        // After confirmation and settle, the local copy is removed as well.
        assertNull(DataStore.loadPhoneBind(userId));
    }
}
