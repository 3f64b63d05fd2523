/*
 * Counts calls to the list's load-more callback while the tests drive scrolling by hand. setUp
 * gives each test a fresh list inside a Robolectric activity, with a listener that only counts.
 * showRows fills the list, and reachEnd calls onScroll as if the last row were on screen. After
 * each step, an assert checks whether that step should have allowed another page.
 */
package cn.bradalin.tmred.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.ArrayAdapter;

import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Paging of the pull-to-load list: reaching the end loads one page at a time, and nothing loads
 * while load-more is off, once there are no more pages, or from an empty list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullLoadListViewTest {

    private PullLoadListView list;
    /**
     * JUnit makes a new instance for each test, so this count starts at 0 in every test.
     */
    private int loads;

    @Before
    public void setUp() {
        // setup() takes the activity through creation and resume, so the list gets a live context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PullLoadListView(activity);
        list.setPullLoadListener(new PullLoadListView.PullLoadListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
    }

    private void showRows(int rows) {
        String[] items = new String[rows];
        for (int i = 0; i < rows; i++) {
            items[i] = "row " + i;
        }
        list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1, items));
    }

    /** Scrolls so that the last of all rows (header and footer included) is in view. */
    private void reachEnd() {
        int total = list.getAdapter().getCount();
        // A first visible row of 0 and a visible count equal to the total put the whole list in
        // view.
        list.onScroll(list, 0, total, total);
    }

    @Test
    public void reachingTheEndLoadsOnePageUntilTheCallerIsDone() {
        showRows(3);
        reachEnd();
        // The second reach comes while the first page is still loading, so the count must stay at
        // 1.
        reachEnd();
        assertEquals(1, loads);

        list.stopLoadMore();
        reachEnd();
        assertEquals(2, loads);

        list.onLoadMoreComplete();
        list.setHasMore(false);
        reachEnd();
        assertEquals(2, loads);

        list.resetState();
        reachEnd();
        assertEquals(3, loads);
    }

    @Test
    public void nothingLoadsWhenOffOrEmptyOrInClickMode() {
        showRows(0);
        reachEnd();
        assertEquals(0, loads);

        showRows(3);
        list.setPullLoadEnable(false);
        reachEnd();
        assertEquals(0, loads);

        // Load-more is back on, so only the click mode can keep reaching the end from loading.
        list.setLoadMoreEnabled(true);
        list.setMode(PullLoadListView.MODE_CLICK_LOAD);
        reachEnd();
        assertEquals(0, loads);
    }
}
