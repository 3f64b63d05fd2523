/*
 * Checks the input rules at three levels: the app's Utils.isPhoneNumber, the passport SDK's
 * RegistManager.formatCheck with its error codes and messages, and the screens built on them. On a
 * screen, rejected input fills the screen's error view and starts nothing, so AppRunner.next
 * returns null. The test server's request log and store show that nothing was sent or created. The
 * last test reaches WebActivity's script bridge by reflection and calls its WebViewClient directly
 * through Robolectric shadows.
 */
package cn.bradalin.tmred.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.MainActivity;
import cn.bradalin.tmred.activity.PublishActivity;
import cn.bradalin.tmred.activity.SetPswActivity;
import cn.bradalin.tmred.activity.WebActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestServer;

import com.evrovan.passportsdk.RegistManager;
import com.evrovan.passportsdk.RegistManager.FormatCheckType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.SigninHandlers;

import cn.bradalin.tmred.utils.Utils;

/**
 * The rules sign-in and registration rest on: the phone number the sign-in screen sends on, the
 * six-digit SMS code, the passport's format checks the password screens apply, and the error
 * paths of a wrong number, a wrong code and a refused reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SigninRulesTest {

    @Test
    public void phoneNumbersAreElevenDigitsStartingWithOne() {
        // Exactly eleven digits starting with 1 pass. The ten- and twelve-digit numbers, the
        // number starting with 2 and the one with a letter all fail, and null gives false rather
        // than throwing.
        assertTrue(Utils.isPhoneNumber("13800000000"));
        assertFalse(Utils.isPhoneNumber("1380000000"));
        assertFalse(Utils.isPhoneNumber("138000000000"));
        assertFalse(Utils.isPhoneNumber("23800000000"));
        assertFalse(Utils.isPhoneNumber("1380000000a"));
        assertFalse(Utils.isPhoneNumber(null));
    }

    @Test
    public void passportFormatChecks() {
        // formatCheck is called directly on the manager, with no screen involved.
        RegistManager manager = RegistManager.getInstance(RuntimeEnvironment.getApplication(), "client", "secret");
        // A return of -1 means the input passes; any other return is one of RegistManager's ERROR_
        // codes.
        assertEquals(-1, manager.formatCheck(FormatCheckType.PHONE, "13800000000"));
        assertEquals(RegistManager.ERROR_ACC_NULL, manager.formatCheck(FormatCheckType.PHONE, null));
        // Ten digits fail on length, while eleven characters that include a letter fail on content
        // instead.
        assertEquals(RegistManager.ERROR_ACC_LENGTH, manager.formatCheck(FormatCheckType.PHONE, "1380000000"));
        assertEquals(RegistManager.ERROR_ACC_CONTENT, manager.formatCheck(FormatCheckType.PHONE, "1380000000a"));
        // Passwords have 6 to 16 characters, both ends included.
        assertEquals(RegistManager.ERROR_PSW_LENGTH, manager.formatCheck(FormatCheckType.PASSWORD, "12345"));
        assertEquals(-1, manager.formatCheck(FormatCheckType.PASSWORD, "123456"));
        assertEquals(-1, manager.formatCheck(FormatCheckType.PASSWORD, "1234567890123456"));
        assertEquals(RegistManager.ERROR_PSW_LENGTH, manager.formatCheck(FormatCheckType.PASSWORD, "12345678901234567"));
        assertEquals(RegistManager.ERROR_PSW_NULL, manager.formatCheck(FormatCheckType.PASSWORD, null));
        assertEquals(RegistManager.ERROR_VERIFYCODE_NULL, manager.formatCheck(FormatCheckType.VERIFYCODE, null));
        // getErrorMsg turns a code into the text the screens show; the password screen below shows
        // this same string.
        assertEquals("密码位数不满足6--16", manager.getErrorMsg(RegistManager.ERROR_PSW_LENGTH));
    }

    @Test
    public void signInScreenSendsOnlyValidPhoneNumbers() {
        MainActivity main = AppRunner.launch(MainActivity.class, null);
        // Ten digits, one short of a valid number.
        PhoneSignInTest.type(main, R.id.main_login_phone_et, "1380000000");
        PhoneSignInTest.click(main, R.id.main_login_next_btn);
        TextView error = main.findViewById(R.id.main_login_error_tv);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(main.getString(R.string.error_phone), error.getText().toString());
        // No existence check reached the server, and no new screen was started.
        assertFalse(TestServer.current().requests().contains("/register/mobile/exist.do"));
        assertNull(AppRunner.next());
    }

    @Test
    public void codeMustBeSixDigitsAndTheOneSent() {
        // enterPhone brings this number through to the code screen.
        Activity codeScreen = PhoneSignInTest.enterPhone("13800000005");
        TextView error = codeScreen.findViewById(R.id.page_input_phone_verifycode_error_tv);
        // Five digits are refused on the phone itself, with the screen's error_code text and no
        // new screen.
        PhoneSignInTest.type(codeScreen, R.id.page_input_verifycode_et, "12345");
        PhoneSignInTest.click(codeScreen, R.id.page_input_verifycode_btn);
        assertEquals(codeScreen.getString(R.string.error_code), error.getText().toString());
        assertNull(AppRunner.next());

        // A six-digit code that is not the one sent is refused by the service at registration.
        String sent = SigninHandlers.sentCode(TestServer.current().store, "13800000005");
        // A wrong but six-digit code passes the local check, and the screen moves on to the
        // password screen.
        PhoneSignInTest.type(codeScreen, R.id.page_input_verifycode_et, sent.equals("000000") ? "000001" : "000000");
        PhoneSignInTest.click(codeScreen, R.id.page_input_verifycode_btn);
        Activity passwordScreen = AppRunner.next();
        assertTrue(passwordScreen instanceof SetPswActivity);
        // A five-character password fails the passport length check before anything is sent.
        PhoneSignInTest.type(passwordScreen, R.id.page_input_psw_et, "12345");
        PhoneSignInTest.click(passwordScreen, R.id.page_input_phone_number_btn);
        TextView pswError = passwordScreen.findViewById(R.id.page_input_phone_number_error_tv);
        assertEquals("密码位数不满足6--16", pswError.getText().toString());
        PhoneSignInTest.type(passwordScreen, R.id.page_input_psw_et, "secret12");
        PhoneSignInTest.click(passwordScreen, R.id.page_input_phone_number_btn);
        // With a valid password the registration goes out, and the service's refusal text appears
        // in the same error view.
        assertEquals("Wrong code", pswError.getText().toString());
        assertNull(AppRunner.next());
        // The refused registration leaves no account for the number in the store.
        assertNull(SigninHandlers.account(TestServer.current().store, "13800000005"));
    }

    /** A web page's link to post on the timeline hands its text on as the page wrote it, capitals kept. */
    @Test
    public void webPageSocialLinkKeepsTheTextsCase() throws Exception {
        // The page is served by the test server on the loopback address.
        String page = "http://127.0.0.1:" + TestServer.current().httpPort() + "/article.html";
        WebActivity web = AppRunner.launch(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", page));
        WebView view = web.findViewById(R.id.webview);
        // The page hands its data through the app's script bridge, then follows the link.
        Object bridge = shadowOf(view).getJavascriptInterface("local_obj");
        // getData is looked up on the bridge's runtime class, and setAccessible lets the call go
        // through even if that class is not public.
        java.lang.reflect.Method getData = bridge.getClass().getMethod("getData", String.class);
        getData.setAccessible(true);
        // The c parameter carries mixed-case text, which must arrive in the Content extra
        // unchanged.
        getData.invoke(bridge, "timo://social?c=HappyBirthdayTom");
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "timo://social");

        Intent publish = shadowOf(web).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("HappyBirthdayTom", publish.getStringExtra("Content"));
    }
}
