/*
 * Drives HomeActivity after TestFamily.signIn against the stub server, with the map engine's
 * natives shadowed. The home's pages are found as fragments by their tags (timo, map, social, i
 * and more) in the support FragmentManager and switched with the TabHost. What a page shows is
 * read through shows(), which searches a view tree for visible text. Server data is seeded before
 * launch through HomeHandlers and HealthHandlers and read back afterwards, while AppRunner moves
 * the app's clock and hands back each activity the app starts.
 */
package cn.bradalin.tmred.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.StorySetActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.itheima.pulltorefreshlib.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubserver.HealthHandlers;
import stubserver.HomeHandlers;
import stubserver.StubServer;

/**
 * After sign-in the home screen opens on the watch tab with the child's watch (name,
 * battery, its function page) and its map (the child marked online), and its bottom tabs switch
 * the page (the map shows only on the watch tab; the "me" tab shows the parent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class HomeScreenJobTest {

    @Test
    public void homeShowsTheChildAndSwitchesTabs() {
        TestFamily family = TestFamily.signIn();
        // Battery fields are set on the family's watch record before launch, so the home reads
        // them from the service; 75 must appear as "75%".
        family.watch.addProperty("status_power", 6);
        family.watch.addProperty("status_power_percent", 75);
        // The watch's report marks the child online on the map; the last argument, 40, comes back
        // as the position's range.
        HomeHandlers.watchReports(TestServer.current(), family.watch.get("user_id").getAsString(), 116.397, 39.909, 40);
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The map's own 30 s refresh shows the watch's state as the service last told it.
        AppRunner.advance(30000);
        View timo = home.getSupportFragmentManager().findFragmentByTag("timo").getView();
        assertTrue(shows(timo, "Child"));
        assertTrue(shows(timo, "75%"));
        ImageView child = home.findViewById(R.id.role_img);
        // getCreatedFromResId names the drawable resource the image was set from, so the online
        // picture is checked by its id.
        assertEquals(R.drawable.stand_online, Shadows.shadowOf(child.getDrawable()).getCreatedFromResId());
        // The more button opens the shown watch's function page.
        home.findViewById(R.id.timo_more).performClick();
        Activity more = AppRunner.next();
        // The function page's title is the watch name followed by a fixed suffix.
        assertEquals("Child的手表", ((TextView) more.findViewById(R.id.activity_base_title_tv)).getText().toString());

        TabHost tabs = home.findViewById(android.R.id.tabhost);
        View map = home.findViewById(R.id.home_map_container);
        assertEquals("timo", tabs.getCurrentTabTag());
        // On the watch tab both the timo page and the map fragment are attached together.
        assertTrue(attached(home, "timo"));
        assertTrue(attached(home, "map"));
        assertEquals(View.VISIBLE, map.getVisibility());

        tabs.setCurrentTabByTag("social");
        AppRunner.settle();
        assertEquals("social", tabs.getCurrentTabTag());
        assertTrue(attached(home, "social"));
        // Leaving the watch tab hides the map container as INVISIBLE, not GONE, so it keeps its
        // place in the layout.
        assertEquals(View.INVISIBLE, map.getVisibility());

        tabs.setCurrentTabByTag("i");
        AppRunner.settle();
        assertEquals("i", tabs.getCurrentTabTag());
        // The i page shows the signed-in parent's name.
        assertTrue(shows(home.getSupportFragmentManager().findFragmentByTag("i").getView(), "Parent"));

        tabs.setCurrentTabByTag("timo");
        AppRunner.settle();
        assertEquals("timo", tabs.getCurrentTabTag());
        assertEquals(View.VISIBLE, map.getVisibility());
    }

    /**
     * Job: the third tab ("more") shows the feed's headlines, newest first, and tapping one opens
     * the article with its source and the channel's other headlines.
     */
    @Test
    public void moreTabShowsHeadlinesAndOpensOne() {
        TestFamily.signIn();
        StubServer server = TestServer.current();
        // Both headlines go to the same channel; the comet, added second, must be listed first.
        HealthHandlers.addHeadline(server, "推荐", "", "Pandas go to school", "Kids Daily", "<p>Two pandas learn to read.</p>");
        HealthHandlers.addHeadline(server, "推荐", "hot", "A comet comes back", "Sky News", "<p>Look up tonight.</p>");
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));

        TabHost tabs = home.findViewById(android.R.id.tabhost);
        // Robolectric's TabHost keeps its tabs without indicator views: the tab is chosen as its
        // indicator's tap chooses it.
        tabs.setCurrentTabByTag("more");
        AppRunner.settle();
        assertEquals("more", tabs.getCurrentTabTag());
        ListView list = ((PullToRefreshListView) home.getSupportFragmentManager().findFragmentByTag("more")
                .getView().findViewById(R.id.listview)).getRefreshableView();
        // The feed loads in the background, so this polls for up to 10 s until the list holds two
        // content rows, not counting the pull-to-refresh list's header and footer views.
        assertTrue(AppRunner.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2, 10000));
        // Content rows start after the headers; with one header, for example, the comet sits at 1
        // and the pandas at 2.
        int first = list.getHeaderViewsCount();
        assertTrue(shows(list.getAdapter().getView(first, null, list), "A comet comes back"));
        assertTrue(shows(list.getAdapter().getView(first + 1, null, list), "Pandas go to school"));

        // Taps the older headline by its list position; no row view is needed for the click.
        list.performItemClick(null, first + 1, 0);
        Activity article = AppRunner.next();
        // The article fills its title only after a request, so the test waits for non-empty text.
        assertTrue(AppRunner.runUntil(() -> ((TextView) article.findViewById(R.id.title)).getText().length() > 0, 10000));
        assertEquals("Pandas go to school", ((TextView) article.findViewById(R.id.title)).getText().toString());
        assertEquals("Kids Daily", ((TextView) article.findViewById(R.id.from)).getText().toString());
        // The article's content must have been fetched through this path on the stub server.
        assertTrue(server.requests().contains("/discover_agent/getcontent"));
        ListView similar = article.findViewById(R.id.listview);
        // The similar list holds the channel's one other headline.
        assertEquals(1, similar.getAdapter().getCount());
    }

    /**
     * Job: the watch page's 每日故事 item opens the watch's daily-story switch as the service has
     * it; switching it on there reaches the service, and the item shows it on the page's next open.
     */
    @Test
    public void everydayStoryItemSwitchesTheWatchsDailyStory() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        String watchId = family.watch.get("user_id").getAsString();
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.timo_more).performClick();
        GridView grid = AppRunner.next().findViewById(R.id.funciton_girdview);
        // Before any change, the item's badge shows the switch as off.
        assertEquals(R.drawable.ic_more_function_switch_off, storySwitch(grid));

        // The item's position is found by its label, so the test does not depend on the grid's
        // order.
        grid.performItemClick(null, storyItem(grid), 0);
        Activity set = AppRunner.next();
        assertTrue(set instanceof StorySetActivity);
        ImageView switchView = set.findViewById(R.id.iv_switch);
        assertEquals(R.drawable.off, Shadows.shadowOf(switchView.getDrawable()).getCreatedFromResId());
        switchView.performClick();
        // The tap sends the setting in the background; the test polls for up to 10 s until the
        // server has stored settings for the watch, and key "1" must then be 1.
        assertTrue(AppRunner.runUntil(() -> HealthHandlers.mediaSettings(server, watchId) != null, 10000));
        assertEquals(1, HealthHandlers.mediaSettings(server, watchId).get("1").getAsInt());
        // Lets the reply come back and turn the switch picture on.
        AppRunner.settle();
        assertEquals(R.drawable.on, Shadows.shadowOf(switchView.getDrawable()).getCreatedFromResId());

        // The set screen is closed and the function page is opened again, and it must now read the
        // switch as on from the service.
        set.finish();
        home.findViewById(R.id.timo_more).performClick();
        assertEquals(R.drawable.ic_more_function_switch_on, storySwitch(AppRunner.next().findViewById(R.id.funciton_girdview)));
    }

    /** The grid position of the 每日故事 item. */
    private static int storyItem(GridView grid) {
        // getView with a null convertView builds a fresh row for each position, so every item is
        // checked even if it is not shown on screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (shows(grid.getAdapter().getView(i, null, grid), "每日故事")) {
                return i;
            }
        }
        // Fails the test when no item carries the label.
        throw new AssertionError("no 每日故事 item");
    }

    /** The switch picture the 每日故事 item shows. */
    private static int storySwitch(GridView grid) {
        // The item's badge uses the same iv_switch id as the set screen's switch.
        ImageView badge = grid.getAdapter().getView(storyItem(grid), null, grid).findViewById(R.id.iv_switch);
        return Shadows.shadowOf(badge.getDrawable()).getCreatedFromResId();
    }

    private static boolean attached(HomeActivity home, String tag) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(fragment);
        // A detached fragment can still be found under its tag, so being added is not enough on
        // its own.
        return fragment.isAdded() && !fragment.isDetached();
    }

    /** True when a shown TextView under view holds text. */
    static boolean shows(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search stops there instead of
        // descending.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The match is on a substring, so "75%" is also found inside a longer label.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first over the children; the first match ends the search.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
