/*
 * Drives two flows on the home screen's "i" tab through Robolectric and checks what each web
 * screen loads and which intents it fires. Each flow signs in a test family, launches
 * HomeActivity, switches the tab and lets pending work settle before it searches the tab
 * fragment's view. Clicking a row only records the next intent, so the first test launches that
 * intent itself and the second takes the next activity from AppRunner. The share-menu half needs
 * no home screen: it builds its own intent with the article address in the "url" extra.
 */
package cn.bradalin.tmred.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.HowDownAppActivity;
import cn.bradalin.tmred.activity.WebActivity;
import cn.bradalin.tmred.home.MapEngineStandIn;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's web pages: the "me" tab opens the signed-in service page at the stand-in's web
 * address, which the title button reloads; a page that allows sharing and draws its own frame
 * opens its share menu, whose browser row hands the page to the phone's browser. The help page
 * (set up with its title before its content) opens from the "me" tab's question row with its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class WebPageJobTest {

    @Test
    public void openTheServicePageAndAnArticlesShareMenu() {
        // Signing in first gives the service page a token to put into its address; the returned
        // family is kept so that token can be compared.
        TestFamily family = TestFamily.signIn();
        String web = "127.0.0.1:" + TestServer.current().httpPort();
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("i");
        // Settling lets the switched tab build its fragment view before getView() is searched for
        // the row.
        AppRunner.settle();
        home.getSupportFragmentManager().findFragmentByTag("i").getView().findViewById(R.id.rl_sale).performClick();

        // Under Robolectric the click only records the intent; nothing runs until the test
        // launches it itself.
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The intent itself is the failure message, so a wrong target shows everything it carried.
        assertEquals(String.valueOf(opened), WebActivity.class.getName(), opened.getComponent().getClassName());
        WebActivity service = AppRunner.launch(WebActivity.class, opened);
        WebView serviceView = service.findViewById(R.id.webview);
        String loaded = shadowOf(serviceView).getLastLoadedUrl();
        // Only the prefix and the token are checked, so the other query parameters may change or
        // come in any order.
        assertTrue(loaded, loaded.startsWith("http://" + web + "/u/as/login_app?"));
        assertTrue(loaded, loaded.contains("token=" + family.token));
        // Clicking the title's right icon swaps it for the progress bar while the page reloads.
        service.findViewById(R.id.activity_base_title_right_iv).performClick();
        assertEquals(View.VISIBLE, service.findViewById(R.id.activity_base_title_right_pb).getVisibility());
        // The last loaded address is still the first one, so the reload returns to the page
        // already shown and does not build a new address.
        assertEquals(loaded, shadowOf(serviceView).getLastLoadedUrl());
        // One simulated second is enough for the delayed step that shows the icon again.
        AppRunner.advance(1000);
        assertEquals(View.VISIBLE, service.findViewById(R.id.activity_base_title_right_iv).getVisibility());

        // The same string must come back unchanged as the browser intent's data, flags included.
        String article = "http://" + web + "/article.html?_sh=1&_fr=0";
        WebActivity page = AppRunner.launch(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", article));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_more).getVisibility());
        page.findViewById(R.id.iv_more).performClick();
        // getLatestDialog returns the dialog that the click just showed.
        Dialog menu = ShadowDialog.getLatestDialog();
        // All four share rows must show, the browser row among them.
        for (int row : new int[]{R.id.wxhylayout, R.id.wxpyqlayout, R.id.sinabloglayout, R.id.browserlayout}) {
            assertEquals(View.VISIBLE, menu.getWindow().findViewById(row).getVisibility());
        }
        // The rows belong to the dialog's window, not the activity, so they are found through
        // menu.getWindow().
        menu.getWindow().findViewById(R.id.browserlayout).performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(article, browser.getDataString());
        // Choosing a row also dismisses the menu.
        assertTrue(!menu.isShowing());
    }

    @Test
    public void openTheHelpPageFromTheMeTab() {
        // No token is checked here, so the signed-in family is not kept.
        TestFamily.signIn();
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("i");
        AppRunner.settle();
        View row = home.getSupportFragmentManager().findFragmentByTag("i").getView().findViewById(R.id.questionlayout);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();

        // AppRunner.next() turns the click's recorded intent into the running activity.
        Activity help = AppRunner.next();
        assertTrue(String.valueOf(help), help instanceof HowDownAppActivity);
        assertEquals("常见问题列表", ((TextView) help.findViewById(R.id.activity_base_title_tv)).getText().toString());
        // The web view is the first child the screen adds to its base content container.
        WebView page = (WebView) ((ViewGroup) help.findViewById(R.id.activity_base_content)).getChildAt(0);
        assertEquals("http://faq.example/web/faqnew/question.html", shadowOf(page).getLastLoadedUrl());
        // The back icon, set before the content, leaves the page.
        View back = help.findViewById(R.id.activity_base_title_left_iv);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // Finishing is all the back icon has to do; no other screen is expected.
        assertTrue(help.isFinishing());
    }
}
