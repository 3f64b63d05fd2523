/*
 * Runs the fence list and fence edit screens end to end against the stub server, with the map
 * engine's natives replaced by the MapEngineStandIn shadows. Each test signs in a test family,
 * seeds the server with searchable places and fixes the phone's position, then opens
 * FenceActivity. It reaches EditFenceActivity from a list row or the add button, types a search,
 * taps the suggestion and presses the set button. It then reads the stored fences back from the
 * server, comparing coordinates in Mercator metres with CoordinateConvertor's conversion of the
 * seeded place. Deleting goes through a row's long press and an item of the dialog.
 */
package cn.bradalin.tmred.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.EditFenceActivity;
import cn.bradalin.tmred.activity.FenceActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.HomeHandlers;
import stubserver.StubServer;

/**
 * The home safe zone is set by searching a place by name and picking the suggestion; it is
 * saved at that place with the home radius, and clearing it removes it again. Another place is
 * added the same way with the wider radius, moved to a second place, and deleted. Saving with the
 * map zoomed out below level 16 waits for the user to confirm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class FenceJobTest {

    // Row 0 of the list is the home entry; a fence saved from it gets the home name and a range of
    // 50.
    @Test
    public void homeZoneIsSetFromASearchAndCleared() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        String parentId = family.parent.get("user_id").getAsString();
        // Two places are seeded so that the search text must narrow the suggestions; "Maple"
        // matches exactly one.
        HomeHandlers.addPlace(server, "Maple Garden", "1 Maple Road", 116.320, 39.990);
        HomeHandlers.addPlace(server, "Oak School", "9 Oak Street", 116.330, 39.980);
        // The phone is placed away from both places, so a fence stored at the Maple coordinates
        // shows that the picked suggestion was used.
        PhoneLocation.at(116.300, 39.970);

        FenceActivity list = AppRunner.launch(FenceActivity.class, new Intent(RuntimeEnvironment.getApplication(), FenceActivity.class));
        ListView rows = list.findViewById(R.id.listview);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity edit = AppRunner.next();
        assertTrue(edit instanceof EditFenceActivity);
        // The phone's own fix comes from the network once GPS has had its 5 s head start.
        AppRunner.advance(6000);

        ((EditText) edit.findViewById(R.id.et_search)).setText("Maple");
        AppRunner.settle();
        ListView tips = edit.findViewById(R.id.lv_tip);
        assertEquals(1, tips.getAdapter().getCount());
        tips.performItemClick(tips.getChildAt(0), 0, 0);
        AppRunner.settle();
        // The first press moves on from the search step and the second saves;
        // savingZoomedOutAsksFirst zooms out between the two presses.
        edit.findViewById(R.id.btn_set).performClick();
        edit.findViewById(R.id.btn_set).performClick();
        AppRunner.settle();

        // Reads what the stub server stored for the parent, so this checks what reached the
        // service rather than what the screen shows.
        List<JsonObject> fences = HomeHandlers.fencesOf(server, parentId);
        assertEquals(1, fences.size());
        JsonObject home = fences.get(0);
        assertEquals("家", home.get("name").getAsString());
        assertEquals("50", home.get("range").getAsString());
        double[] place = CoordinateConvertor.LL2Mer(116.320, 39.990);
        // The stored longitude and latitude are Mercator metres, not degrees, hence the LL2Mer
        // values and the 1 m tolerance.
        assertEquals(place[0], home.get("longitude").getAsDouble(), 1);
        assertEquals(place[1], home.get("latitude").getAsDouble(), 1);
        // A successful save closes the edit screen.
        assertTrue(edit.isFinishing());

        // A fresh list is launched so that it loads the saved fence from the server.
        list = AppRunner.launch(FenceActivity.class, new Intent(RuntimeEnvironment.getApplication(), FenceActivity.class));
        rows = list.findViewById(R.id.listview);
        // The long-click listener is called directly for row 0; tapping the dialog's edit1 item
        // deletes the fence, as the count of 0 below confirms.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        AppRunner.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.edit1).performClick();
        AppRunner.settle();
        assertEquals(0, HomeHandlers.fencesOf(server, parentId).size());
    }

    @Test
    public void placeIsAddedMovedAndDeleted() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        String parentId = family.parent.get("user_id").getAsString();
        HomeHandlers.addPlace(server, "Maple Garden", "1 Maple Road", 116.320, 39.990);
        HomeHandlers.addPlace(server, "Oak School", "9 Oak Street", 116.330, 39.980);
        PhoneLocation.at(116.300, 39.970);

        FenceActivity list = AppRunner.launch(FenceActivity.class, new Intent(RuntimeEnvironment.getApplication(), FenceActivity.class));
        // Adding through the add button rather than row 0 makes this a place other than home.
        list.findViewById(R.id.layout_add).performClick();
        Activity edit = AppRunner.next();
        AppRunner.advance(6000);
        pick(edit, "Maple");
        List<JsonObject> fences = HomeHandlers.fencesOf(server, parentId);
        assertEquals(1, fences.size());
        JsonObject place = fences.get(0);
        // A place other than home gets the wider radius.
        assertEquals("300", place.get("range").getAsString());
        assertEquals(CoordinateConvertor.LL2Mer(116.320, 39.990)[0], place.get("longitude").getAsDouble(), 1);

        list = AppRunner.launch(FenceActivity.class, new Intent(RuntimeEnvironment.getApplication(), FenceActivity.class));
        ListView rows = list.findViewById(R.id.listview);
        // The added place appears at row 2 of the reloaded list with that status text; the same
        // row is edited and then deleted below.
        assertTrue(HomeScreenJobTest.shows(rows.getChildAt(2), "已设置报平安"));
        rows.performItemClick(rows.getChildAt(2), 2, 0);
        // Editing an existing place updates it rather than adding one: there is still one fence,
        // now with the Oak address and coordinates.
        pick(AppRunner.next(), "Oak");
        fences = HomeHandlers.fencesOf(server, parentId);
        assertEquals(1, fences.size());
        assertEquals("9 Oak Street", fences.get(0).get("address").getAsString());
        assertEquals(CoordinateConvertor.LL2Mer(116.330, 39.980)[1], fences.get(0).get("latitude").getAsDouble(), 1);

        list = AppRunner.launch(FenceActivity.class, new Intent(RuntimeEnvironment.getApplication(), FenceActivity.class));
        rows = list.findViewById(R.id.listview);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(2), 2, 0);
        // No settle is needed between the long press and the dialog tap here, because the dialog
        // is already the latest one shown.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.edit1).performClick();
        AppRunner.settle();
        assertEquals(0, HomeHandlers.fencesOf(server, parentId).size());
    }

    @Test
    public void savingZoomedOutAsksFirst() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        HomeHandlers.addPlace(server, "Maple Garden", "1 Maple Road", 116.320, 39.990);
        PhoneLocation.at(116.300, 39.970);
        FenceActivity list = AppRunner.launch(FenceActivity.class, new Intent(RuntimeEnvironment.getApplication(), FenceActivity.class));
        ListView rows = list.findViewById(R.id.listview);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity edit = AppRunner.next();
        AppRunner.advance(6000);
        ((EditText) edit.findViewById(R.id.et_search)).setText("Maple");
        AppRunner.settle();
        ListView tips = edit.findViewById(R.id.lv_tip);
        tips.performItemClick(tips.getChildAt(0), 0, 0);
        AppRunner.settle();
        // This first press moves on from the search step, as in pick; the two zoom-out taps then
        // lower the zoom before the saving press.
        edit.findViewById(R.id.btn_set).performClick();
        // Two levels out from the editing zoom (17) is below the precise 16.
        edit.findViewById(R.id.zoomoutview).performClick();
        edit.findViewById(R.id.zoomoutview).performClick();
        edit.findViewById(R.id.btn_set).performClick();
        AppRunner.settle();
        String parentId = family.parent.get("user_id").getAsString();
        // Below zoom level 16 the save has not reached the server yet.
        assertEquals(0, HomeHandlers.fencesOf(server, parentId).size());

        // Confirming with the dialog's OK button performs the held-back save, so one fence
        // arrives.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle();
        assertEquals(1, HomeHandlers.fencesOf(server, parentId).size());
    }

    /** On the edit screen: searches the name, takes the first suggestion, goes on and saves. */
    private static void pick(Activity edit, String name) {
        ((EditText) edit.findViewById(R.id.et_search)).setText(name);
        // Lets the search request finish and the suggestion list fill before the first suggestion
        // is tapped.
        AppRunner.settle();
        ListView tips = edit.findViewById(R.id.lv_tip);
        tips.performItemClick(tips.getChildAt(0), 0, 0);
        AppRunner.settle();
        edit.findViewById(R.id.btn_set).performClick();
        edit.findViewById(R.id.btn_set).performClick();
        AppRunner.settle();
        // Each pick must end with the edit screen finishing, which is how its callers know the
        // save went through.
        assertTrue(edit.isFinishing());
    }
}
