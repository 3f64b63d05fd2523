package cn.bradalin.tmred.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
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
 * items and the cells of header and footer rows are not items. A feed's single picture fills its
 * image grid wherever the grid sits and takes the height of a newly set picture's ratio, and the
 * rounded image views take the exact height they are given and wrap their picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridViewWithHeaderAndFooterTest {

    @Test
    public void clicksReachTheListenerAsAdapterPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(activity);
        grid.setNumColumns(3);
        grid.addHeaderView(new TextView(activity));
        grid.addFooterView(new TextView(activity));
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c", "d"}));
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 600);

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
            grid.performItemClick(null, position, position);
        }
        List<Integer> expected = new ArrayList<Integer>();
        for (int item = 0; item < 4; item++) {
            expected.add(item);
        }
        assertEquals(expected, clicked);
    }

    @Test
    public void aSinglePictureFillsTheGridAtAnOffset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageGridLayout grid = new ImageGridLayout(activity);
        grid.setImageCount(1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Placed 50 px in and 40 px down in its parent: 300 wide, 3/4 of that high.
        grid.layout(50, 40, 350, 265);
        assertEquals(300, grid.getChildAt(0).getWidth());
        assertEquals(225, grid.getChildAt(0).getHeight());
    }

    @Test
    public void aSinglePictureFollowsANewAspectRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageGridLayout grid = new ImageGridLayout(activity);
        grid.setImageCount(1);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(grid, new FrameLayout.LayoutParams(300, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(225, grid.getChildAt(0).getHeight());

        // The row shows another post whose one picture is square.
        grid.setAspectRatio(400, 400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, grid.getChildAt(0).getHeight());
    }

    @Test
    public void roundedImagesTakeTheExactHeightAndKeepItWhenWrapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationHeadIcon icon = new LocationHeadIcon(activity);
        icon.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(100, icon.getMeasuredHeight());
        icon.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(100, icon.getMeasuredHeight());
        RectImageView rect = new RectImageView(activity);
        rect.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(100, rect.getMeasuredHeight());
    }

    @Test
    public void roundedImagesWrapTheirPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        int wrap = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST);
        LocationHeadIcon icon = new LocationHeadIcon(activity);
        icon.setImageDrawable(new BitmapDrawable(activity.getResources(), picture));
        icon.measure(wrap, wrap);
        assertEquals(60, icon.getMeasuredWidth());
        assertEquals(40, icon.getMeasuredHeight());
        RectImageView rect = new RectImageView(activity);
        rect.setImageDrawable(new BitmapDrawable(activity.getResources(), picture));
        rect.measure(wrap, wrap);
        assertEquals(60, rect.getMeasuredWidth());
        assertEquals(40, rect.getMeasuredHeight());
    }
}
