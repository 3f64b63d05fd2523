/*
 * Walks the phone-number routes through the app's own screens. A new number gets a verification
 * code and then a password. A known number gets the password screen, and a forgotten password is
 * reset through the passport SDK's find-password calls. Which screen follows the phone entry
 * depends on whether the store already holds that number. Results are checked on both sides: the
 * next screen the app starts, and the store's mapping from the saved token to an account. The
 * static helpers at the end are shared with the other sign-in tests.
 */
package cn.bradalin.tmred.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.FirstLoginEditDataActivity;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.InputPswActivity;
import cn.bradalin.tmred.activity.InputVerifyCodeActivity;
import cn.bradalin.tmred.activity.MainActivity;
import cn.bradalin.tmred.activity.SetPswActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.PreferenceStore;

import com.evrovan.passportsdk.FindPasswordManager;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportInternalConstant;
import com.evrovan.passportsdk.activity.FindPasswordActivity;
import com.evrovan.passportsdk.prefs.PassportPrefs;
import com.evrovan.passportsdk.util.ResourceUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.SigninHandlers;
import stubserver.StubServer;
import stubserver.Store;

/**
 * Jobs 1, 2 and 4: registering with a phone number, signing in with phone and password, and
 * resetting a forgotten password on the passport's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class PhoneSignInTest {

    /**
     * Server-side records, taken again from the current test server before each test.
     */
    private Store store;

    @Before
    public void start() {
        store = TestServer.current().store;
    }

    @Test
    public void registerWithPhoneNumber() {
        // An unknown number leads to the code screen, as the next assertion checks.
        Activity screen = enterPhone("13800000002");
        assertTrue(screen instanceof InputVerifyCodeActivity);
        // The code is read from what the server recorded as sent, the way a user would read it
        // from the SMS.
        String code = SigninHandlers.sentCode(store, "13800000002");
        assertNotNull(code);
        type(screen, R.id.page_input_verifycode_et, code);
        click(screen, R.id.page_input_verifycode_btn);

        // After a right code, the app moves on to setting a password for the new account.
        screen = AppRunner.next();
        assertTrue(screen instanceof SetPswActivity);
        type(screen, R.id.page_input_psw_et, "secret12");
        click(screen, R.id.page_input_phone_number_btn);

        // The new account, signed in with the reply's token, goes on to fill in its profile.
        assertEquals(FirstLoginEditDataActivity.class.getName(), startedScreen());
        // The account appears in the store only once the password step has gone through.
        JsonObject account = SigninHandlers.account(store, "13800000002");
        assertNotNull(account);
        assertEquals(account, store.userOfToken(PreferenceStore.getInstance().getToken()));
    }

    @Test
    public void signInWithPhoneAndPassword() {
        // With a completed profile and a family holding a watch, this account leads home after a
        // right password rather than to the profile form.
        JsonObject user = SigninHandlers.addAccount(store, "13800000003", "secret12");
        user.addProperty("profile_completed", 1);
        store.join(store.addFamily(user), store.addWatch("udid-3", "Kid"), "");

        Activity screen = enterPhone("13800000003");
        assertTrue(screen instanceof InputPswActivity);
        // A wrong password comes first: the error line must show the app's wrong-password string,
        // and the button must be disabled.
        type(screen, R.id.page_input_psw_et, "wrong-one");
        click(screen, R.id.page_input_phone_number_btn);
        TextView error = screen.findViewById(R.id.page_input_phone_number_error_tv);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.error_pwd), error.getText().toString());
        assertFalse(screen.findViewById(R.id.page_input_phone_number_btn).isEnabled());

        // The right password, typed on the same screen, then signs in.
        type(screen, R.id.page_input_psw_et, "secret12");
        click(screen, R.id.page_input_phone_number_btn);
        assertEquals(HomeActivity.class.getName(), startedScreen());
        // The token now saved must map to an account equal to the one created above.
        assertEquals(user, store.userOfToken(PreferenceStore.getInstance().getToken()));
    }

    @Test
    public void resetForgottenPassword() {
        SigninHandlers.addAccount(store, "13800000004", "forgotten");
        // A known number leads to the password screen, hence the cast.
        InputPswActivity screen = (InputPswActivity) enterPhone("13800000004");
        click(screen, R.id.page_input_psw_forget_tv);
        FindPasswordActivity page = (FindPasswordActivity) AppRunner.next();
        WebView web = page.findViewById(ResourceUtil.getId(page, "passport_activity_findpsw_page_webview_wv"));
        // The forget link opens the SDK's web page at the find-password address held in the SDK's
        // preferences.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(PassportPrefs.getInstance(page).getFindPasswordUrl()));

        // What the passport's page does (the page is the stand-in's): the SMS code, then the code
        // with the new password.
        String pageBase = "http://" + StubServer.HOST + ":" + TestServer.current().httpPort() + "/wap/findpwd/";
        // The SDK's find-password addresses are static fields, so they are pointed at those paths
        // before the calls are made.
        PassportInternalConstant.PASSPORT_URL_SEND_SMSCODE_FIND_PWD = pageBase + "sendsms";
        PassportInternalConstant.PASSPORT_URL_RESET_PASSWORD = pageBase + "reset";
        // Slot 0 is set by the SMS call's success and slot 1 by the reset's, and the array lets
        // the listeners set flags that the waits can read.
        boolean[] done = new boolean[2];
        FindPasswordManager manager = FindPasswordManager.getInstance(null, null);
        manager.sendSmsCode(page, "13800000004", null, null, answer(done, 0));
        // Each call answers asynchronously, so the test waits up to 10000 ms for its flag.
        assertTrue(AppRunner.runUntil(() -> done[0], 10000));
        // The code comes from the store, read only after the SMS call has succeeded.
        manager.resetPassWord(page, "13800000004", SigninHandlers.sentCode(store, "13800000004"), "remembered", answer(done, 1));
        assertTrue(AppRunner.runUntil(() -> done[1], 10000));
        // Closing the page returns to the password screen, which by then shows the reset-done
        // toast.
        page.finish();
        assertEquals(screen.getString(R.string.input_psw_reset_done), screen.mToast.getText().toString());

        // The new password must now sign in, and it leads to the profile form because this account
        // has no completed profile.
        type(screen, R.id.page_input_psw_et, "remembered");
        click(screen, R.id.page_input_phone_number_btn);
        assertEquals(FirstLoginEditDataActivity.class.getName(), startedScreen());
    }

    /** The sign-in screen with the phone typed and sent on; returns the screen that follows. */
    static Activity enterPhone(String phone) {
        MainActivity main = AppRunner.launch(MainActivity.class, null);
        type(main, R.id.main_login_phone_et, phone);
        click(main, R.id.main_login_next_btn);
        // Callers check which screen this is, since it differs for new and known numbers.
        return AppRunner.next();
    }

    /** The next screen the app asks for, without opening it (what follows is tested elsewhere). */
    static String startedScreen() {
        // A one-slot array is used because the lambda can only capture effectively final
        // variables.
        String[] started = new String[1];
        AppRunner.runUntil(() -> {
            // Each poll takes one intent off the application's queue of started activities.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component are passed over, so only an explicitly named screen
            // counts.
            if (intent != null && intent.getComponent() != null) {
                started[0] = intent.getComponent().getClassName();
            }
            return started[0] != null;
        }, 10000);
        // This is null when nothing came within 10000 ms, which makes the callers' assertEquals
        // fail.
        return started[0];
    }

    /**
     * Replaces the whole text of a plain EditText; a wrapped field such as TextViewWithClean would
     * fail this cast.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Clicks and then settles, so the assertions after a click see the app's queued work already
     * run.
     */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppRunner.settle();
    }

    /**
     * The listener marks its slot on success. On failure it throws with the SDK's code and
     * message, so a refused request shows up as an error and not only as a wait that times out.
     */
    private static IResponseUIListener answer(boolean[] done, int index) {
        return new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject result) {
                done[index] = true;
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                throw new AssertionError(errCode + " " + errMsg);
            }
        };
    }
}
