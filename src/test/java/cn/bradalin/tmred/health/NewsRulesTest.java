/*
 * Tests PreferenceStore's two JSON list parsers directly with hand-written arrays, with no
 * activity or server involved. Each array has a bare string followed by one more valid entry, so
 * the expected size shows where parsing stops.
 */
package cn.bradalin.tmred.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.bradalin.tmred.bean.news.NewsColumnBean;
import cn.bradalin.tmred.bean.news.NewsColumnItemBean;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * How the app reads the service's news columns and column items: the item's tag decides between a
 * sound (its address and length) and a picture (its cover); only is_subscribed 1 counts as
 * subscribed; an entry that cannot be read ends the list there, keeping what came before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class NewsRulesTest {

    @Test
    public void itemsAreSoundsOrPicturesByTheirTag() {
        List<NewsColumnItemBean> items = PreferenceStore.getInstance().parseColumnItemList("["
                + "{\"albumId\":7,\"id\":1,\"title\":\"Lions\",\"pat\":1000,\"tags\":1,"
                + "\"play_url_64\":\"http://h/1.mp3\",\"duration\":95,\"cover_url_large\":\"http://h/1.jpg\"},"
                + "{\"albumId\":7,\"id\":2,\"title\":\"Pandas\",\"tags\":2,\"play_url_64\":\"http://h/2.mp3\","
                + "\"cover_url_large\":\"http://h/2.jpg\"},"
                + "{\"albumId\":7,\"id\":3,\"title\":\"Other\",\"tags\":5},"
                + "\"broken\","
                + "{\"albumId\":7,\"id\":4,\"title\":\"Never read\",\"tags\":1}]");
        // Three, not five: the bare string stops parsing, and the entry after it is never read.
        assertEquals(3, items.size());
        NewsColumnItemBean sound = items.get(0);
        assertEquals(NewsColumnItemBean.NewsType.NewTypeAudio, sound.type);
        // A sound takes play_url_64 and duration, and leaves newsImageUrl null even though
        // cover_url_large was sent.
        assertEquals("http://h/1.mp3", sound.newAudioUrl);
        assertEquals(95, sound.newsAuidoDuration);
        assertNull(sound.newsImageUrl);
        // pat is read into stamp.
        assertEquals(1000, sound.stamp);
        NewsColumnItemBean picture = items.get(1);
        assertEquals(NewsColumnItemBean.NewsType.NewTypePic, picture.type);
        // A picture takes cover_url_large and leaves the audio address null even though
        // play_url_64 was present.
        assertEquals("http://h/2.jpg", picture.newsImageUrl);
        assertNull(picture.newAudioUrl);
        // A tag other than 1 or 2 gives no type, yet the item stays in the list with its title.
        assertNull(items.get(2).type);
        assertEquals("Other", items.get(2).newsTitle);
    }

    @Test
    public void onlyOneMeansSubscribedAndABrokenColumnEndsTheList() {
        PreferenceStore store = PreferenceStore.getInstance();
        List<NewsColumnBean> columns = store.parseNewsColumns("["
                + "{\"id\":5,\"title\":\"Science\",\"intro\":\"For kids\",\"is_subscribed\":1,\"sub_count\":3},"
                + "{\"id\":6,\"title\":\"Animals\",\"is_subscribed\":2},"
                + "{\"id\":7,\"title\":\"Sport\"},"
                + "\"broken\","
                + "{\"id\":9,\"title\":\"Never read\"}]");
        assertEquals(3, columns.size());
        // is_subscribed 1 is the only value read as true; 2 and a missing key both give false
        // below.
        assertTrue(columns.get(0).isSubscribed);
        // sub_count maps to subscribeCount, and intro maps to columnDescription.
        assertEquals(3, columns.get(0).subscribeCount);
        assertEquals("For kids", columns.get(0).columnDescription);
        assertFalse(columns.get(1).isSubscribed);
        assertFalse(columns.get(2).isSubscribed);
        // An unknown watch id gives an empty list, not null.
        assertTrue(store.getNewsColumns("no-such-watch").isEmpty());
    }
}
