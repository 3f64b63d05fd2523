/*
 * One Robolectric journey from the health detail page's rank tabs to the Weibo share screens,
 * against the stub server. A second family with its own watch is seeded so the overall rank has
 * two entries. The signed-in watch gets steps for yesterday and for today. The share pages are
 * then launched or tapped into, and each check reads the content extra of the Weibo activity that
 * the share button starts.
 */
package cn.bradalin.tmred.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HealthDetailActivity;
import cn.bradalin.tmred.activity.HealthMedalActivity;
import cn.bradalin.tmred.activity.HealthMedalShareActivity;
import cn.bradalin.tmred.activity.HealthShareRankActivity;
import cn.bradalin.tmred.activity.WeiboShareActivity;
import cn.bradalin.tmred.bean.StepRankBean;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.HealthHandlers;
import stubserver.StubServer;
import stubserver.Store;

/**
 * Step rank and sharing: today's rank among all the service's watches and among the family's; the
 * rank and an earned medal are shared to Weibo with today's steps in the text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class RankShareJobTest {

    @Test
    public void seeTheRankAndShareItAndAMedal() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        StubServer server = TestServer.current();
        Store store = server.store;
        // This separate family and watch appear in the overall rank but not in the family's own
        // rank.
        JsonObject otherFamily = store.addFamily(store.addParent("13900000000"));
        JsonObject otherWatch = store.addWatch("watch-udid-2", "Other kid");
        store.join(otherFamily, otherWatch, "");
        long now = System.currentTimeMillis();
        HealthHandlers.watchSteps(server, otherWatch.get("user_id").getAsString(), now, 6000);
        // The watch has 12000 steps yesterday against 4200 today, and its rank entry must show
        // 4200, so only today's steps count.
        HealthHandlers.watchSteps(server, watchId, now - 86400000L, 12000);
        HealthHandlers.watchSteps(server, watchId, now, 4200);

        Activity detail = AppRunner.launch(HealthDetailActivity.class, new Intent().putExtra("UserId", watchId));
        detail.findViewById(R.id.layout_nav_rank).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_rank).getVisibility());
        ListView rank = detail.findViewById(R.id.lv_rank);
        ListAdapter orders = rank.getAdapter();
        int first = rank.getHeaderViewsCount();
        // Other kid's 6000 beats 4200, so Child is second; positions are offset by the header
        // count.
        assertEquals("Other kid", ((StepRankBean.Order) orders.getItem(first)).name);
        assertEquals("Child", ((StepRankBean.Order) orders.getItem(first + 1)).name);
        assertEquals(4200, ((StepRankBean.Order) orders.getItem(first + 1)).step);
        detail.findViewById(R.id.layout_nav_friend_rank).performClick();
        ListView friends = detail.findViewById(R.id.lv_rank_friend);
        // The friend list holds exactly one row besides headers and footers, because the family
        // has only its own watch.
        assertEquals(friends.getHeaderViewsCount() + 1 + friends.getFooterViewsCount(), friends.getAdapter().getCount());

        // The detail page keeps its share button hidden; the rank's share page opens as its
        // startShareRank(1) opens it.
        Activity rankShare = AppRunner.launch(HealthShareRankActivity.class,
                new Intent().putExtra("UserId", watchId).putExtra("ShowType", 1));
        // rl_share_w starts the Weibo share page, whose content extra is the text being shared.
        rankShare.findViewById(R.id.rl_share_w).performClick();
        Activity weibo = AppRunner.next();
        assertTrue(weibo instanceof WeiboShareActivity);
        // The text carries the watch's name, today's 4200 steps and rank 2 from the overall list.
        assertEquals("宝贝Child今天佩戴手表运动了4200步，全国小朋友中排名2，好棒好棒~~", weibo.getIntent().getStringExtra("content"));

        Activity medal = AppRunner.launch(HealthMedalActivity.class,
                new Intent().putExtra("UserId", watchId).putExtra("medalId", 2));
        assertEquals("万步达人", ((TextView) medal.findViewById(R.id.tv_title)).getText().toString());
        // The title bar's right icon opens the medal's share page.
        medal.findViewById(R.id.activity_base_title_right_iv).performClick();
        Activity medalShare = AppRunner.next();
        assertTrue(medalShare instanceof HealthMedalShareActivity);
        medalShare.findViewById(R.id.rl_share_w).performClick();
        Activity medalWeibo = AppRunner.next();
        assertTrue(medalWeibo instanceof WeiboShareActivity);
        assertEquals("宝贝Child今天佩戴手表运动了4200步，并赢得了一枚运动勋章，太棒啦~~", medalWeibo.getIntent().getStringExtra("content"));
    }
}
