/*
 * A single end-to-end Robolectric journey through news columns against the stub server. Two
 * columns and two items are seeded. The watch page's 新鲜事 entry opens the column list, a column
 * opens its items, a picture opens the gallery, and the subscribe button sends a schedule request.
 * Server state is polled with AppRunner.runUntil because requests finish off the test thread. The
 * list is then reopened to check that the subscription is read back from the service.
 */
package cn.bradalin.tmred.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.GalleryViewActivity;
import cn.bradalin.tmred.activity.NewsColumnActivity;
import cn.bradalin.tmred.activity.NewsColumnListActivity;
import cn.bradalin.tmred.bean.news.NewsColumnBean;
import cn.bradalin.tmred.bean.news.NewsColumnItemBean;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.settings.WatchPage;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.HealthHandlers;
import stubserver.StubServer;

/**
 * News columns, opened from the watch page's 新鲜事: the service's columns list for the watch, a
 * column's items list newest first, a picture item opens in the gallery, and subscribing the
 * column is kept for the watch and shows when the list is seen again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class NewsJobTest {

    @Test
    public void browseColumnOpenAnItemAndSubscribe() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        StubServer server = TestServer.current();
        HealthHandlers.addNewsColumn(server, "Science", "Science for kids");
        // Only the second column is kept, because its id ties the items and the later schedule
        // record together.
        JsonObject animals = HealthHandlers.addNewsColumn(server, "Animals", "Animals of the world");
        long columnId = animals.get("id").getAsLong();
        // The sound item has no picture address and a length of 95 seconds; the picture item,
        // added later, has an address and length 0.
        HealthHandlers.addNewsItem(server, columnId, "The lion sleeps", null, 95);
        HealthHandlers.addNewsItem(server, columnId, "A panda eats", "http://127.0.0.1:1/panda.jpg", 0);

        WatchPage watch = WatchPage.open();
        Activity columns = watch.tapFunction("新鲜事");
        assertTrue(String.valueOf(columns), columns instanceof NewsColumnListActivity);
        ListView columnList = columns.findViewById(R.id.newThingsListView);
        // Position 2 is expected to hold Animals, the second column added, still unsubscribed.
        NewsColumnBean second = (NewsColumnBean) columnList.getAdapter().getItem(2);
        assertEquals("Animals", second.columnTitle);
        assertEquals(false, second.isSubscribed);
        // The view argument is null because only the list's item-click listener matters here.
        columnList.performItemClick(null, 2, 0);

        Activity column = AppRunner.next();
        assertTrue(column instanceof NewsColumnActivity);
        ListView itemList = column.findViewById(R.id.newThingsColumnsListView);
        ListAdapter items = itemList.getAdapter();
        // Item positions are offset by the list's header views.
        int first = itemList.getHeaderViewsCount();
        // The picture item was added last yet comes first, which is the newest-first order.
        NewsColumnItemBean picture = (NewsColumnItemBean) items.getItem(first);
        NewsColumnItemBean sound = (NewsColumnItemBean) items.getItem(first + 1);
        assertEquals(NewsColumnItemBean.NewsType.NewTypePic, picture.type);
        assertEquals(NewsColumnItemBean.NewsType.NewTypeAudio, sound.type);
        View soundRow = items.getView(first + 1, null, itemList);
        // 95 seconds is shown as minutes and seconds, 01:35.
        assertEquals("01:35", ((TextView) soundRow.findViewById(R.id.tv_time_total)).getText().toString());

        // The tap goes to the picture row's image view, which is what opens the gallery.
        items.getView(first, null, itemList).findViewById(R.id.iv_cloumnsImage).performClick();
        Activity gallery = AppRunner.next();
        assertTrue(gallery instanceof GalleryViewActivity);
        @SuppressWarnings("unchecked")
        List<GalleryItem> shown = (List<GalleryItem>) gallery.getIntent().getSerializableExtra("Paths");
        assertEquals("http://127.0.0.1:1/panda.jpg", shown.get(0).path);

        column.findViewById(R.id.tv_isSubscribed).performClick();
        assertTrue(AppRunner.runUntil(() -> HealthHandlers.schedule(server, watchId, columnId) != null, 10000));
        assertEquals(1, HealthHandlers.schedule(server, watchId, columnId).get("state").getAsInt());
        // Settling lets the app handle the response before the button text is read.
        AppRunner.settle();
        assertEquals("取消订阅", ((TextView) column.findViewById(R.id.tv_isSubscribed)).getText().toString());

        // Going back and reopening 新鲜事 fetches the list again, so isSubscribed here must come from
        // the service's record.
        watch.back(columns);
        Activity again = watch.tapFunction("新鲜事");
        NewsColumnBean subscribed = (NewsColumnBean) ((ListView) again.findViewById(R.id.newThingsListView)).getAdapter().getItem(2);
        assertTrue(subscribed.isSubscribed);
    }
}
