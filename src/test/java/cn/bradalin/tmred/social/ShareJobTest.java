package cn.bradalin.tmred.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.ViewGroup;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.FeedItemDetailActivity;
import cn.bradalin.tmred.activity.WeiboShareActivity;
import cn.bradalin.tmred.bean.social.FeedCommentItemBean;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.SocialHandlers;
import stubserver.StubServer;

/**
 * Sharing a family post from its menu: to a WeChat chat the app renders the post's card and saves
 * it for WeChat (the WeChat stand-in sends nothing on); to Weibo it opens its Weibo screen with the
 * post's text, and the Weibo stand-in's answer (nothing shared) is shown. Nothing in the app hands
 * a post to QQ or Facebook.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ShareJobTest {

    @Test
    public void shareAPostToWeChatAndWeibo() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        JsonObject post = SocialHandlers.post(server, family.parent, "Sports day", System.currentTimeMillis());
        for (String app : new String[]{"com.tencent.mm", "com.sina.weibo"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        }
        // The card is judged by file size, so any nonzero length written counts as saved.
        File card = new File(Environment.getExternalStorageDirectory(), "shareImage.png");

        // The detail screen is opened the way a notice opens it: with a FeedCommentItemBean
        // carrying only the post id and a sender.
        FeedCommentItemBean notice = new FeedCommentItemBean();
        notice.feed_id = post.get("id").getAsLong();
        notice.sender.user_id = family.parent.get("user_id").getAsLong();
        FeedItemDetailActivity detail = AppRunner.launch(FeedItemDetailActivity.class, new Intent().putExtra("Bean", notice));
        openShareSheet(detail);
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.wxhylayout).performClick();
        // The card is saved on delayed work, so the clock is advanced 400 ms before the file is
        // checked.
        AppRunner.advance(400);
        assertTrue(card.length() > 0);
        // shot_lay is empty again afterwards, so the view built for the card did not stay in the
        // screen.
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.shot_lay)).getChildCount());

        openShareSheet(detail);
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.sinabloglayout).performClick();
        AppRunner.advance(400);
        Intent toWeibo = shadowOf(detail).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), toWeibo.getComponent().getClassName());
        ActivityController<WeiboShareActivity> weibo = Robolectric.buildActivity(WeiboShareActivity.class, toWeibo).setup();
        Intent answer = shadowOf(weibo.get()).getNextStartedActivity();
        weibo.newIntent(answer);
        // That answer produces this toast text, and the screen finishes.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.get().isFinishing());
    }

    private static void openShareSheet(FeedItemDetailActivity detail) {
        // The menu is a popup window, so its share entry is reached through the application's
        // latest popup rather than the activity's views.
        detail.findViewById(R.id.feed_more_btn).performClick();
        AppRunner.settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.feed_share).performClick();
        AppRunner.settle();
    }
}
