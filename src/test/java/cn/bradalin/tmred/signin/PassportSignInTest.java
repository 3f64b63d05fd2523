package cn.bradalin.tmred.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.FirstLoginEditDataActivity;
import cn.bradalin.tmred.activity.MainActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.PreferenceStore;

import com.evrovan.passportsdk.PassportInternalConstant;
import com.evrovan.passportsdk.activity.FacebookAssistActivity;
import com.evrovan.passportsdk.activity.LoginActivity;
import com.evrovan.passportsdk.activity.QQAssistActivity;
import com.evrovan.passportsdk.activity.WeiboAssistActivity;
import com.evrovan.passportsdk.util.ResourceUtil;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.SigninHandlers;
import stubserver.Store;

/**
 * Signing in through the passport SDK's own screen, and through third-party accounts (the
 * QQ and Weibo stand-ins authorize at once; WeChat is not on the phone; Xiaomi's code goes on to
 * Xiaomi's own token service; Facebook's SDK shows its own screen); each passport session is
 * exchanged for the app's token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class PassportSignInTest {

    private Store store;

    @Before
    public void start() {
        store = TestServer.current().store;
    }

    @Test
    public void signInWithPassportAccount() {
        SigninHandlers.addPassportAccount(store, "reader", "secret12");
        MainActivity main = AppRunner.launch(MainActivity.class, null);
        PhoneSignInTest.click(main, R.id.main_login_passport_btn);

        Activity login = AppRunner.next();
        assertTrue(login instanceof LoginActivity);
        field(login, "passport_activity_login_account_et").setEditString("reader");
        field(login, "passport_activity_login_psw_et").setEditString("secret12");
        login.findViewById(ResourceUtil.getId(login, "passport_activity_login_login_btn")).performClick();
        AppRunner.settle();

        assertEquals(FirstLoginEditDataActivity.class.getName(), PhoneSignInTest.startedScreen());
        JsonObject account = SigninHandlers.linkedAccount(store, "reader@passport");
        assertNotNull(account);
        assertEquals(account, store.userOfToken(PreferenceStore.getInstance().getToken()));
    }

    @Test
    public void signInWithThirdPartyAccounts() {
        // QQ's and Weibo's SDKs run in their own screens, which hand the answer on to the sign-in.
        for (Object[] party : new Object[][]{{R.id.main_login_qq_btn, QQAssistActivity.class},
                {R.id.main_login_weibo_btn, WeiboAssistActivity.class}}) {
            PreferenceStore.getInstance().setToken("");
            MainActivity main = AppRunner.launch(MainActivity.class, null);
            PhoneSignInTest.click(main, (Integer) party[0]);
            assertEquals(party[1], AppRunner.next().getClass());
            AppRunner.settle();
            assertEquals(FirstLoginEditDataActivity.class.getName(), PhoneSignInTest.startedScreen());
            assertNotNull(store.userOfToken(PreferenceStore.getInstance().getToken()));
        }
        assertEquals(2, store.<String>table("passport_users").size());

        // Without WeChat on the phone its sign-in stops with the SDK's message; the buttons work again.
        MainActivity main = AppRunner.launch(MainActivity.class, null);
        PhoneSignInTest.click(main, R.id.main_login_wechat_btn);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.main_login_wechat_btn).isClickable());

        // Xiaomi's stand-in authorizes the app's numeric app id with a code, which the app goes on
        // to exchange at Xiaomi's own token service; no such service answers here, so the sign-in
        // stops with the SDK's message for an unreadable answer, and the buttons work again.
        ShadowToast.reset();
        PhoneSignInTest.click(main, R.id.main_login_xiaomi_btn);
        assertTrue(AppRunner.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
        assertEquals("小米json解析出现问题", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.main_login_xiaomi_btn).isClickable());
    }

    @Test
    public void facebookSignInOpensTheSdksScreenAndCancelFreesTheButtons() {
        MainActivity main = AppRunner.launch(MainActivity.class, null);
        PhoneSignInTest.click(main, R.id.main_login_facebook_btn);
        assertFalse(main.findViewById(R.id.main_login_qq_btn).isClickable());
        Activity assist = AppRunner.next();
        assertTrue(assist instanceof FacebookAssistActivity);
        Activity facebook = AppRunner.next();
        assertTrue(facebook instanceof FacebookActivity);

        // The user leaves the SDK's screen with the back key; its result goes back to the screen
        // that asked for it, as the system hands it on.
        facebook.onBackPressed();
        assertTrue(facebook.isFinishing());
        shadowOf(assist).receiveResult(facebook.getIntent(), shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        AppRunner.settle();
        assertTrue(assist.isFinishing());
        assertEquals("facebook login cancel", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.main_login_next_btn, R.id.main_login_qq_btn, R.id.main_login_facebook_btn}) {
            assertTrue(main.findViewById(id).isClickable());
        }
    }

    @Test
    public void facebookSignInGoesOnWhenTheProfileIsAlreadyCurrent() throws Exception {
        // The user signed in with Facebook before, so the SDK already holds this user's profile.
        Profile.setCurrentProfile(new Profile("fb-1", "Ann", null, "Lee", "Ann Lee", null));
        // The passport's Facebook address is built in (the fetched setting names no other one).
        PassportInternalConstant.PASSPORT_URL_AUTH_FACEBOOK = PassportInternalConstant.PASSPORT_URL_AUTH_OTHER + "facebook";
        MainActivity main = AppRunner.launch(MainActivity.class, null);
        PhoneSignInTest.click(main, R.id.main_login_facebook_btn);
        Activity assist = AppRunner.next();
        Activity facebook = AppRunner.next();

        shadowOf(assist).receiveResult(facebook.getIntent(), Activity.RESULT_OK, facebookAnswer(facebook));
        AppRunner.settle();

        assertTrue(assist.isFinishing());
        assertEquals(FirstLoginEditDataActivity.class.getName(), PhoneSignInTest.startedScreen());
        assertEquals(SigninHandlers.linkedAccount(store, "fb-1@facebook.passport"),
                store.userOfToken(PreferenceStore.getInstance().getToken()));
    }

    @Test
    public void facebookSignInGoesOnWhenThePhoneTurnsDuringIt() throws Exception {
        // As above: the SDK holds this user's profile and the passport's Facebook address is built in.
        Profile.setCurrentProfile(new Profile("fb-1", "Ann", null, "Lee", "Ann Lee", null));
        PassportInternalConstant.PASSPORT_URL_AUTH_FACEBOOK = PassportInternalConstant.PASSPORT_URL_AUTH_OTHER + "facebook";
        MainActivity main = AppRunner.launch(MainActivity.class, null);
        PhoneSignInTest.click(main, R.id.main_login_facebook_btn);
        ActivityController<FacebookAssistActivity> assist = Robolectric.buildActivity(FacebookAssistActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppRunner.settle();
        Activity facebook = AppRunner.next();

        // The phone turns while the SDK's screen is up: the screen under it is made anew, and the
        // SDK's answer goes to the new one.
        assist.recreate();
        AppRunner.settle();
        Activity turned = assist.get();
        shadowOf(turned).receiveResult(facebook.getIntent(), Activity.RESULT_OK, facebookAnswer(facebook));
        AppRunner.settle();

        assertTrue(turned.isFinishing());
        assertEquals(FirstLoginEditDataActivity.class.getName(), PhoneSignInTest.startedScreen());
        assertEquals(SigninHandlers.linkedAccount(store, "fb-1@facebook.passport"),
                store.userOfToken(PreferenceStore.getInstance().getToken()));
    }

    /** The SDK's screen answers with a token for user fb-1, as after the user confirms. */
    private static Intent facebookAnswer(Activity facebook) throws Exception {
        Parcelable request = facebook.getIntent().getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-1",
                Collections.singleton("public_profile"), null, null, null, null, null);
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
    }

    private static PassportTextViewWithClean field(Activity screen, String name) {
        return screen.findViewById(ResourceUtil.getId(screen, name));
    }
}
