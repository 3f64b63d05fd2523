/*
 * Drives the watch page through the app's own screens for the settings tests. home() refreshes the
 * signed-in family's data and launches the home screen. open() clicks the watch's more button and
 * builds the page from the intent that click recorded. tap, tapFunction and back then move between
 * the page and the screens it opens, using the page's activity controller to keep the pause and
 * resume order a device would give.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BasePageFragActivity;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.utils.ServerApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The watch page as a user reaches it: the home screen, then the watch's more button. The host
 * pauses the page while a screen it opened is shown and resumes it when that screen closes, as
 * the system does.
 */
public final class WatchPage {
    /**
     * The built page activity; tests read its views directly, and text(id) reads one label.
     */
    public final Activity page;
    /**
     * Kept only to drive the page's lifecycle: tap and tapFunction pause the page, and back
     * resumes it.
     */
    private final ActivityController<BasePageFragActivity> controller;

    private WatchPage(ActivityController<BasePageFragActivity> controller) {
        this.controller = controller;
        this.page = controller.get();
    }

    /** Loads the family's watches again (as the app does after sign-in) and opens the home screen. */
    public static HomeActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        // Each sync is followed by settle(), so its work is done before the next step starts.
        ServerApi.syncUserInfo(app);
        AppRunner.settle();
        ServerApi.syncDeviceInfo(app);
        AppRunner.settle();
        return AppRunner.launch(HomeActivity.class, new Intent(app, HomeActivity.class));
    }

    public static WatchPage open() {
        return open(home());
    }

    /** Taps the shown watch's more button on the home screen. */
    public static WatchPage open(HomeActivity home) {
        home.findViewById(R.id.timo_more).performClick();
        // The click only records the start on the application. The page is built from that
        // recorded intent, so it gets the extras the home screen put in.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        // setup() takes the page through create, start and resume; settle then runs the work those
        // steps posted.
        WatchPage watchPage = new WatchPage(Robolectric.buildActivity(BasePageFragActivity.class, intent).setup());
        AppRunner.settle();
        return watchPage;
    }

    /** Taps a row and returns the screen it opened (null if none). */
    public Activity tap(int id) {
        page.findViewById(id).performClick();
        AppRunner.settle();
        // The page is paused after the click has settled and before next() takes the new screen,
        // in the order a device uses.
        controller.pause();
        return AppRunner.next();
    }

    /** Taps the function of that name in the page's grid and returns the screen it opened (null if none). */
    public Activity tapFunction(String name) {
        GridView grid = page.findViewById(R.id.funciton_girdview);
        // Each cell is built fresh from the adapter rather than read from the grid's children, so
        // the match does not depend on which cells are laid out. The first cell whose name label
        // matches wins.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) cell.findViewById(R.id.tv_name)).getText().toString())) {
                // The position is passed as both position and id.
                grid.performItemClick(cell, i, i);
                AppRunner.settle();
                controller.pause();
                return AppRunner.next();
            }
        }
        throw new AssertionError("no function " + name);
    }

    /** The user leaves the screen by its back button; the page shows again. */
    public void back(Activity screen) {
        screen.findViewById(R.id.activity_base_title_left_iv).performClick();
        // The page is resumed only after the opened screen's back click, so it sees that screen
        // leave before it shows again.
        controller.resume();
        AppRunner.settle();
    }

    public String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
