package cn.bradalin.tmred.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.FirstLoginEditDataActivity;
import cn.bradalin.tmred.activity.MainActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.PreferenceStore;

import com.evrovan.passportsdk.activity.LoginActivity;
import com.evrovan.passportsdk.activity.QQAssistActivity;
import com.evrovan.passportsdk.activity.WeiboAssistActivity;
import com.evrovan.passportsdk.util.ResourceUtil;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.SigninHandlers;
import stubserver.Store;

/**
 * Job 3: signing in through the passport SDK's own screen, and through third-party accounts (the
 * QQ and Weibo stand-ins authorize at once; WeChat is not on the phone; Xiaomi has no app id); each
 * passport session is exchanged for the app's token.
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

        // Without WeChat on the phone its sign-in stops with the SDK's message, and so does
        // Xiaomi's, which the app gives no Xiaomi app id; the buttons work again.
        MainActivity main = AppRunner.launch(MainActivity.class, null);
        PhoneSignInTest.click(main, R.id.main_login_wechat_btn);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.main_login_wechat_btn).isClickable());
        ShadowToast.reset();
        PhoneSignInTest.click(main, R.id.main_login_xiaomi_btn);
        assertTrue(AppRunner.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertTrue(main.findViewById(R.id.main_login_xiaomi_btn).isClickable());
    }

    private static PassportTextViewWithClean field(Activity screen, String name) {
        return (PassportTextViewWithClean) screen.findViewById(ResourceUtil.getId(screen, name));
    }
}
