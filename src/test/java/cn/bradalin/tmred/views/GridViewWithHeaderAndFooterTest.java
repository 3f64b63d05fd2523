/*
 * Builds a three-column grid with one header, one footer and four items inside a bare activity,
 * and lays it out at 300 by 600. It then clicks every position of the grid's wrapping adapter and
 * checks that the listener received only the item positions 0 to 3, in order.
 */
package cn.bradalin.tmred.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The story and album grids count item clicks in their own adapter: the header row before the
 * items and the cells of header and footer rows are not items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridViewWithHeaderAndFooterTest {

    @Test
    public void clicksReachTheListenerAsAdapterPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(activity);
        // Three columns is what makes the header and footer take three positions each and pads the
        // last item row with two empty cells.
        grid.setNumColumns(3);
        grid.addHeaderView(new TextView(activity));
        grid.addFooterView(new TextView(activity));
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c", "d"}));
        // Measured and laid out at a fixed 300 by 600, so the grid has a width to split into its
        // columns before any click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 600);

        // Final so the anonymous listener below can add to it.
        final List<Integer> clicked = new ArrayList<Integer>();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        });

        // One header row (3 cells), the items "a".."d" in two rows (the last filled up with two
        // empty cells), then one footer row: 3 + 6 + 3 grid positions.
        assertEquals(12, grid.getAdapter().getCount());
        for (int position = 0; position < grid.getAdapter().getCount(); position++) {
            // Clicked with no view and an id equal to the position. Positions 0 to 2 are header
            // cells, 3 to 6 are the items a to d, 7 and 8 are padding, and 9 to 11 are footer
            // cells.
            grid.performItemClick(null, position, position);
        }
        List<Integer> expected = new ArrayList<Integer>();
        // Expected [0, 1, 2, 3]: grid positions 3 to 6 moved back by the three header cells.
        for (int item = 0; item < 4; item++) {
            expected.add(item);
        }
        assertEquals(expected, clicked);
    }
}
