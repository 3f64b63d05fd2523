package cn.bradalin.tmred.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.MainActivity;
import cn.bradalin.tmred.activity.SetActivity;
import cn.bradalin.tmred.activity.SetMsgBoxActivity;
import cn.bradalin.tmred.activity.SetPushActivity;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.PreferenceStore;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 8: settings, the push and message settings, and logging out back to the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SettingsTest {

    @Test
    public void changeMessageSettingsAndLogOut() {
        TestFamily family = TestFamily.signIn();
        // Signed in, the phone keeps its push connection running.
        Robolectric.setupService(TCPService.class);
        SetActivity settings = AppRunner.launch(SetActivity.class, null);
        PhoneSignInTest.click(settings, R.id.layout_set_push);
        assertTrue(AppRunner.next() instanceof SetPushActivity);

        String watchId = family.watch.get("user_id").getAsString();
        SetMsgBoxActivity messageBox = AppRunner.launch(SetMsgBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetMsgBoxActivity.class).putExtra("baby_id", watchId));
        PhoneSignInTest.click(messageBox, R.id.set_msgbox_switch_iv);
        JsonObject saved = TestServer.current().store.<JsonObject>table("watch_settings").get(watchId);
        assertEquals(1, saved.get("sms_upload_switch").getAsInt());

        PhoneSignInTest.click(settings, R.id.logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.next() instanceof MainActivity);
        assertEquals("", PreferenceStore.getInstance().getToken());
        assertNull(TestServer.current().store.userOfToken(family.token));
    }
}
