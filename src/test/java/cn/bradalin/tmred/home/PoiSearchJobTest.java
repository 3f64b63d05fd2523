/*
 * Drives the place search screen and the new safe zone screen against a stub server seeded with
 * places, checking suggestion counts, nearest-first order and the place handed back. Each test
 * signs a family in, adds places to the current stub server, launches a screen through AppRunner
 * and lets its work finish with settle before it reads list adapters. Header rows are skipped by
 * starting from getHeaderViewsCount.
 */
package cn.bradalin.tmred.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.FenceActivity;
import cn.bradalin.tmred.activity.PoiSearchActivity;
import cn.bradalin.tmred.bean.Poi;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import stubserver.HomeHandlers;
import stubserver.StubServer;

/**
 * Typing a name gives suggestions, searching lists the matching places nearest first, and
 * the chosen place is handed back to the caller; a new safe zone's search box first offers the
 * places near the phone, nearest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class PoiSearchJobTest {

    @Test
    public void searchListsNearestPlacesAndReturnsTheChoice() {
        TestFamily.signIn();
        StubServer server = TestServer.current();
        // Two of the three names contain Library, so typing that word should give two suggestions;
        // Swimming Hall shares the search longitude but not the word.
        HomeHandlers.addPlace(server, "City Library West", "2 West Road", 116.20, 39.90);
        HomeHandlers.addPlace(server, "City Library East", "8 East Road", 116.40, 39.90);
        HomeHandlers.addPlace(server, "Swimming Hall", "5 Pool Lane", 116.39, 39.90);

        // The search centre is 116.39, 39.90. East Road lies 0.01 degrees of longitude from it and
        // West Road 0.19, so East must come first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoiSearchActivity.class)
                .putExtra("longitude", 116.39).putExtra("latitude", 39.90);
        PoiSearchActivity screen = AppRunner.launch(PoiSearchActivity.class, intent);
        EditText input = screen.findViewById(R.id.et_search);
        // settle lets the suggestion request come back before the list is counted.
        input.setText("Library");
        AppRunner.settle();
        assertEquals(2, ((ListView) screen.findViewById(R.id.lv_tip)).getAdapter().getCount());

        // The keyboard's search action fills lv_poi, a different list from the lv_tip suggestions.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.settle();
        ListView results = screen.findViewById(R.id.lv_poi);
        Poi nearest = (Poi) results.getAdapter().getItem(firstItem(results));
        assertEquals("City Library East", nearest.name);

        // A click on the first place row picks it, and the screen should finish with that Poi in
        // its result under the key Poi.
        results.performItemClick(null, firstItem(results), 0);
        AppRunner.settle();
        assertTrue(screen.isFinishing());
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        assertEquals("8 East Road", ((Poi) result.getParcelableExtra("Poi")).address);
    }

    @Test
    public void nearbyPlacesComeNearestFirst() {
        TestFamily.signIn();
        StubServer server = TestServer.current();
        // From the phone at 116.300, 39.970, Near Court is 0.002 degrees of longitude and 0.001 of
        // latitude away, Park Court 0.010 and 0.005, and Far Court 0.200 of longitude. The count
        // of two expects Far Court to be left out.
        HomeHandlers.addPlace(server, "Far Court", "3 Far Road", 116.500, 39.970);
        HomeHandlers.addPlace(server, "Near Court", "1 Near Road", 116.302, 39.971);
        HomeHandlers.addPlace(server, "Park Court", "7 Park Road", 116.310, 39.975);
        // The phone's fix has to exist before the edit screen asks for it.
        PhoneLocation.at(116.300, 39.970);

        FenceActivity fences = AppRunner.launch(FenceActivity.class, new Intent(RuntimeEnvironment.getApplication(), FenceActivity.class));
        fences.findViewById(R.id.layout_add).performClick();
        // Tapping add starts the edit screen, and AppRunner.next hands back that started activity.
        Activity edit = AppRunner.next();
        // The host's part: the new window gains focus (the screen readies its animations then).
        edit.onWindowFocusChanged(true);
        // The clock moves on by 6000 so the delayed work started on focus has run before the
        // search box is touched.
        AppRunner.advance(6000);
        // Focusing the still empty search box is what should make the screen offer nearby places.
        edit.findViewById(R.id.et_search).requestFocus();
        AppRunner.settle();

        ListView nearby = edit.findViewById(R.id.lv_poi_search);
        // Header and footer rows are subtracted, so only place rows are counted.
        assertEquals(2, nearby.getAdapter().getCount() - nearby.getHeaderViewsCount() - nearby.getFooterViewsCount());
        assertEquals("Near Court", ((Poi) nearby.getAdapter().getItem(firstItem(nearby))).name);
        assertEquals("Park Court", ((Poi) nearby.getAdapter().getItem(firstItem(nearby) + 1)).name);
    }

    /** Position of the first place row, after the list's header rows. */
    private static int firstItem(ListView list) {
        // Adapter positions put header rows first, so the first place sits at the header count,
        // which is 0 when the list has no headers.
        return list.getHeaderViewsCount();
    }
}
