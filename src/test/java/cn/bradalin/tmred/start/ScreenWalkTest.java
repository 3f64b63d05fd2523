/*
 * Walks the app's sign-in and home screens with a seeded stub-server account, driving each screen
 * only through touches sent to the window. The test starts at the launcher screen and uses
 * AppRunner to take each activity the previous step started. On every screen it checks each
 * control on the way in: collect gathers the tap targets, checkShown scrolls to each one and
 * proves a centre touch lands on it, and reached mimics how a touch is routed through the view
 * tree. Each tap runs the same checks on its own target first, then sends a down and an up event
 * and drains the main looper so the click and any activity start happen before the next step.
 */
package cn.bradalin.tmred.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BasePageFragActivity;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.IndexActivity;
import cn.bradalin.tmred.activity.InputPswActivity;
import cn.bradalin.tmred.activity.MainActivity;
import cn.bradalin.tmred.activity.SetActivity;
import cn.bradalin.tmred.home.MapEngineStandIn;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;

import stubserver.SigninHandlers;
import stubserver.Store;

/**
 * The way in from the start on a phone of 360 x 740 dp, by touch: the launcher opens the sign-in
 * screen, the phone number and password screens sign in, the home screen with the watch's
 * function page, its four tabs and the settings row of the "me" tab. On each screen every shown control that reacts to a tap has a
 * size, lies on the screen and is the view that a touch on its middle reaches; each step is a
 * touch at the middle of the control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w360dp-h740dp-xhdpi",
        instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {ScreenWalkTest.PlatformTabHost.class, ScreenWalkTest.PlatformTabSpec.class, MapEngineStandIn.View.class,
                MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
    // The seeded account and the sign-in fields use the same number and password, so the sign-in
    // only passes while the two match.
    private static final String PHONE = "13800000000";
    private static final String PASSWORD = "secret12";

    /** Robolectric's TabHost hangs the tab indicators on the TabHost; this leaves the platform's, which puts them in the TabWidget. */
    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    // Like PlatformTabHost, it has no methods of its own, so TabSpec calls keep the framework's
    // code.
    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    @Test
    public void everyControlOnTheWayInShowsAndTakesATouch() {
        // The account, its family and one joined watch are stored before any screen starts, so
        // sign-in and home find data at once.
        Store store = TestServer.current().store;
        JsonObject parent = SigninHandlers.addAccount(store, PHONE, PASSWORD);
        parent.addProperty("name", "Parent");
        parent.addProperty("profile_completed", 1);
        store.join(store.addFamily(parent), store.addWatch("watch-udid-1", "Child"), "");

        AppRunner.launch(IndexActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The launcher screen itself is not checked; after 5000 ms of clock the next started
        // activity must be MainActivity.
        AppRunner.advance(5000);
        Activity signIn = AppRunner.next();
        assertTrue(signIn instanceof MainActivity);
        checkControls(signIn);
        ((EditText) signIn.findViewById(R.id.main_login_phone_et)).setText(PHONE);
        Activity password = tapAndOpen(signIn, R.id.main_login_next_btn);
        assertTrue(password instanceof InputPswActivity);
        checkControls(password);
        ((EditText) password.findViewById(R.id.page_input_psw_et)).setText(PASSWORD);
        Activity home = tapAndOpen(password, R.id.page_input_phone_number_btn);
        assertTrue(home instanceof HomeActivity);
        // Clock time passes before counting controls, so the home screen's views are in place when
        // it is checked.
        AppRunner.advance(5000);
        checkControls(home);
        Activity watchPage = tapAndOpen(home, R.id.timo_more);
        assertTrue(watchPage instanceof BasePageFragActivity);
        checkControls(watchPage);
        // Closing the function page and settling leaves home in front for the tab steps.
        watchPage.finish();
        AppRunner.settle();

        TabHost tabs = home.findViewById(android.R.id.tabhost);
        TabWidget indicators = tabs.getTabWidget();
        String[] tags = {"social", "more", "i"};
        // Tab 0 was checked above, so only tabs 1 to 3 are tapped; index 1 expects tags[0]
        // "social", and index 3 expects "i", which stays current for the settings tap after the
        // loop.
        for (int index = 1; index <= tags.length; index++) {
            tap(home, indicators.getChildTabViewAt(index));
            AppRunner.advance(3000);
            assertEquals(tags[index - 1], tabs.getCurrentTabTag());
            checkControls(home);
        }
        Activity settings = tapAndOpen(home, R.id.setlayout);
        assertTrue(settings instanceof SetActivity);
        checkControls(settings);
    }

    // The tap must start an activity; AppRunner.next returns the one it opened.
    private static Activity tapAndOpen(Activity screen, int id) {
        tap(screen, screen.findViewById(id));
        return AppRunner.next();
    }

    /** A finger down and up at the middle of the view, as the screen's window gets it. */
    private static void tap(Activity screen, View view) {
        // checkShown comes first because it may scroll the view, so its location is read only
        // after the scroll.
        checkShown(screen, view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For example, a view at (40, 100) that is 200 x 96 px is touched at (140, 148).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        // Both events share one down time, and the up comes 50 ms later with no meta keys held, as
        // one short press.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Draining the main looper runs the work the up event posted, such as the click, before
        // AppRunner settles.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AppRunner.settle();
    }

    /** Every shown view with a tap handler, outside lists, is shown and reached. */
    private static void checkControls(Activity screen) {
        List<View> controls = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), controls);
        // An empty list fails, so a screen whose views lost their listeners cannot pass with
        // nothing checked.
        assertTrue(screen.getClass().getSimpleName() + " shows no control", !controls.isEmpty());
        for (View control : controls) {
            checkShown(screen, control);
        }
    }

    private static void collect(View view, List<View> controls) {
        // An invisible or gone view drops its whole subtree, and lists are skipped along with all
        // their items.
        if (view.getVisibility() != View.VISIBLE || view instanceof AbsListView) {
            return;
        }
        // A view must have a listener and be both enabled and clickable to count; its children are
        // still searched either way.
        if (view.hasOnClickListeners() && view.isEnabled() && view.isClickable()) {
            controls.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), controls);
            }
        }
    }

    private static void checkShown(Activity screen, View control) {
        String name = screen.getClass().getSimpleName() + " " + name(control);
        View window = screen.getWindow().getDecorView();
        Rect place = new Rect();
        // isShown also fails when any ancestor is hidden.
        if (!control.isShown() || control.getWidth() == 0 || control.getHeight() == 0) {
            fail(name + " is 0 px or hidden");
        }
        // A control in a scrolling pane is scrolled to, as the user would.
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // At least half of each side must be visible and inside the window; for example, a 200 px
        // wide control needs 100 px showing.
        if (!control.getGlobalVisibleRect(place) || place.width() < control.getWidth() / 2
                || place.height() < control.getHeight() / 2 || !new Rect(0, 0, window.getWidth(), window.getHeight()).contains(place)) {
            fail(name + " lies off the screen: " + place);
        }
        // The touch goes to the middle of the visible part, not of the whole view.
        View reached = reached(window, place.centerX(), place.centerY());
        // Walking up from the reached view must meet the control, so a hit on the control or on
        // one of its children passes; if nothing was reached, the walk starts at null and fails.
        for (View up = reached; up != control; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            if (up == null) {
                fail(name + " is covered by " + name(reached));
            }
        }
    }

    /** The view a touch at x, y reaches: the last-drawn shown child under it that takes taps, as ViewGroup hands touches on. */
    private static View reached(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried in reverse index order, and the first one under the point that
            // yields a target wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                Rect place = new Rect();
                if (child.getVisibility() == View.VISIBLE && child.getGlobalVisibleRect(place) && place.contains(x, y)) {
                    View inner = reached(child, x, y);
                    if (inner != null) {
                        return inner;
                    }
                }
            }
        }
        // When no child under the point takes the touch, the view itself answers if it is
        // clickable or long-clickable; otherwise null lets the parent try its earlier children.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        // Views with no positive id are named "(no id)", since only positive ids are looked up as
        // resource names.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "(no id)";
        return view.getClass().getSimpleName() + " " + id;
    }
}
