/*
 * Serves one article from the test server, opens the normal news page on it, and scans the HTML
 * that the page's WebView was given. Every img tag in that HTML must carry width 100% and height
 * auto. ApiUrls.discoverContentUrl is pointed at the server before the page starts, so the page's
 * fetch reaches the article handler. AppRunner.next() returns the activity that the page start
 * launched.
 */
package cn.bradalin.tmred.outside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BasePageFragActivity;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The news article screen (NewsDetailsNormalFragment) finds the article's image tags through the
 * served jsoup: every image is set to the page width with an automatic height before the page is
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class NewsHtmlImagesTest {

    /**
     * The content holds two img tags: one with its own width='900' and one nested in a div with no
     * width. Both must come out rewritten, so exactly two matches are expected.
     */
    private static final String ARTICLE = "{\"doc_id\":\"d1\",\"url_info\":[{\"gid\":7,\"title\":\"Spring trip\","
            + "\"source\":\"School\",\"publish_time\":1700000000000,"
            + "\"content\":\"<p>Day one</p><img src='http://127.0.0.1/a.jpg' width='900'><p>Day two</p>"
            + "<div><img src='http://127.0.0.1/b.jpg'></div>\",\"image_info\":[],\"similar_url\":[]}]}";

    @Test
    public void everyArticleImageIsFittedToThePageWidth() {
        TestFamily.signIn();
        StubServer server = TestServer.current();
        server.handle("/discover_agent/getcontent", exchange ->
                exchange.raw(200, "application/json; charset=utf-8", ARTICLE.getBytes(StandardCharsets.UTF_8)));
        // The port belongs to the running server, so the URL is rebuilt in each test before the
        // page opens.
        ApiUrls.discoverContentUrl = "http://" + StubServer.HOST + ":" + server.httpPort() + "/discover_agent/getcontent";

        Bundle args = new Bundle();
        args.putString("gid", "7");
        args.putString("type", "hot");
        args.putString("label", "school");
        args.putString("url", "http://127.0.0.1/article/7");
        args.putString("topic", "trip");
        // The start comes from the application context rather than an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        FragmentPage.teemoNewsNormal.startWithFlags(RuntimeEnvironment.getApplication(), args,
                Intent.FLAG_ACTIVITY_NEW_TASK, 0);
        BasePageFragActivity screen = (BasePageFragActivity) AppRunner.next();

        WebView page = screen.findViewById(R.id.webview);
        // Robolectric records the last loadDataWithBaseURL call, and its data field is the
        // processed HTML the page loaded.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // Each match is one whole tag up to its first '>', so the attribute checks apply tag by
        // tag. The rewritten attributes must use double quotes to be found.
        Matcher images = Pattern.compile("<img[^>]*>").matcher(html);
        int count = 0;
        while (images.find()) {
            String image = images.group();
            assertTrue(image, image.contains("width=\"100%\""));
            assertTrue(image, image.contains("height=\"auto\""));
            count++;
        }
        // The count also keeps the test from passing when no img tag is found at all.
        assertEquals(2, count);
    }
}
