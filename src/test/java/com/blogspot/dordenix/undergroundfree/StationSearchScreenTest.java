/*
 * Drives the station search activity under Robolectric, on the city that Launch.loadCity sets up
 * before each test. Each test opens the screen with open, acts on its list, buttons or tab widget,
 * and then reads the result back from the App object and from the intent the screen starts next.
 * Where the flow continues, that intent is built into the next activity. Route mode chains two
 * search screens: the first picks the start and asks for the end through EXTRA_KEY_START_FOR, and
 * the second sends a build_route flag to MainScreen. The shadows named in @Config replace
 * Robolectric's own for the tab activity, tab host and tab spec classes.
 */
package com.blogspot.dordenix.undergroundfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ListView;

import com.blogspot.dordenix.undergroundfree.shadow.RealTabs;
import com.blogspot.dordenix.undergroundfree.view.StationAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.blogspot.dordenix.undergroundfree.MapTests.idle;
import static com.blogspot.dordenix.undergroundfree.MapTests.waitForRoutes;
import static com.blogspot.dordenix.undergroundfree.MapTests.tap;
import static com.blogspot.dordenix.undergroundfree.MapTests.marked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Station search, plain and for a route. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class})
public class StationSearchScreenTest {

    // The tests share this application object with the screens, setting and reading the chosen
    // stations on it directly.
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void loadCity() throws Exception {
        // Runs before every test, so each test opens its screens on a loaded city.
        Launch.loadCity();
    }

    private StationSearchScreen open(final Intent intent) {
        // setup() creates, starts and resumes the activity, so its views and list adapters are
        // ready when this returns; the intent decides the mode the screen opens in.
        return Robolectric.buildActivity(StationSearchScreen.class, intent).setup().get();
    }

    /** Taps the row showing this name, scrolled onto the screen first, as a finger does. */
    @Test
    public void typedNameIsSearchedAndMarkedOnTheMap() throws Exception {
        final StationSearchScreen screen = open(new Intent(app, StationSearchScreen.class));
        final View searchBtn = screen.findViewById(R.id.id_search_station_btn);
        // While no station is chosen the search button stays hidden; the assertion after the tap
        // shows it turning visible.
        assertEquals(View.INVISIBLE, searchBtn.getVisibility());
        final ListView list = (ListView) screen.findViewById(R.id.id_search_station_list);
        assertEquals(14, list.getAdapter().getCount());

        // ListView filtering runs on a worker thread, so the count is polled: up to 50 rounds of a
        // 20 ms sleep plus an idle of the main looper, stopping once three rows remain. The
        // assertion after the loop fails if it never got there.
        list.setFilterText("ar");
        for (int i = 0; i < 50 && list.getAdapter().getCount() != 3; i++) {
            Thread.sleep(20);
            idle(500);
        }
        assertEquals(3, list.getAdapter().getCount());
        final StationAdapter rows = (StationAdapter) list.getAdapter();
        // The adapter groups rows by first letter. The index of "P" among its sections, turned
        // back into a row position, must land on the first P row, Park.
        final int sectionP = Arrays.asList(rows.getSections()).indexOf("P");
        assertEquals("Park", rows.getItem(rows.getPositionForSection(sectionP)).getName().getName());
        // Tapping the row stores that station as the app's search station and shows the search
        // button.
        assertTrue(marked(tap(list, "Park")));
        assertEquals("Park", app.getSearchStation().getName().getName());
        assertEquals(View.VISIBLE, searchBtn.getVisibility());

        // Clicking the search button starts MainScreen and finishes this screen, so the search
        // screen is not left behind the map.
        searchBtn.performClick();
        final Intent next = shadowOf((Activity) screen).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The captured intent is built into a real MainScreen, so the hand-over is checked end to
        // end.
        final MainScreen map = Robolectric.buildActivity(MainScreen.class, next).setup().get();
        // the map moves to the station, then shows the mark
        idle(10000);
        assertEquals(View.VISIBLE, map.searchAnimation.getVisibility());
        // The search mark is tappable and opens a dialog with three entries.
        map.searchAnimation.performClick();
        final AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(3, menu.getListView().getAdapter().getCount());
    }

    @Test
    public void favouritesTabListsFavouriteStations() throws Exception {
        final StationSearchScreen screen = open(new Intent(app, StationSearchScreen.class));
        // Tab 1 is the favourites tab: with nothing stored its empty view shows and the hint
        // button stays hidden.
        screen.getTabWidget().getChildTabViewAt(1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_stat_list_fav_empty).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.id_searc_hint_hard_btn).getVisibility());

        // The favourite is written straight to the database. The tabs are then switched away and
        // back, so the favourites tab shows again, now with the stored row.
        app.getS24Database().putFavStation(3010203L, "Home");
        screen.getTabWidget().getChildTabViewAt(0).performClick();
        screen.getTabWidget().getChildTabViewAt(1).performClick();
        final ListView list = (ListView) screen.findViewById(R.id.id_search_station_list_fav);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // The row is found by its favourite name, Home, yet the search station stored is the real
        // station, Harbour.
        tap(list, "Home");
        assertEquals("Harbour", app.getSearchStation().getName().getName());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_search_station_btn).getVisibility());
    }

    @Test
    public void routeModePicksStartThenEndAndTheMapBuildsTheRoute() throws Exception {
        final MainScreen start = Robolectric.buildActivity(MainScreen.class, new Intent(app, MainScreen.class))
                .setup().get();
        // The route item of the map's menu starts the search screen in start-picking mode, titled
        // from route_a_station_wnd_titile.
        shadowOf(start).clickMenuItem(R.id.main_menu_get_route);
        final StationSearchScreen first = open(shadowOf(start).getNextStartedActivity());
        assertEquals(app.getString(R.string.route_a_station_wnd_titile), first.getTitle());
        tap((ListView) first.findViewById(R.id.id_search_station_list), "Northfield");
        first.findViewById(R.id.id_search_station_btn).performClick();
        final Intent toEnd = shadowOf((Activity) first).getNextStartedActivity();
        // EXTRA_START_FOR_STB under EXTRA_KEY_START_FOR is what opens the next screen in
        // end-picking mode.
        assertEquals(StationSearchScreen.EXTRA_START_FOR_STB,
                toEnd.getStringExtra(StationSearchScreen.EXTRA_KEY_START_FOR));

        final StationSearchScreen second = open(toEnd);
        assertEquals(app.getString(R.string.route_b_station_wnd_titile), second.getTitle());
        final ListView list = (ListView) second.findViewById(R.id.id_search_station_list);
        // The start station tapped again as the end is refused: the to-station stays null until a
        // different station, University, is tapped.
        tap(list, "Northfield");
        assertNull(app.getToStation());
        tap(list, "University");
        second.findViewById(R.id.id_search_station_btn).performClick();
        final Intent toMap = shadowOf((Activity) second).getNextStartedActivity();
        // The build_route flag makes the map build the route when it opens; waitForRoutes waits
        // until the app holds routes before the ends are read.
        assertTrue(toMap.getBooleanExtra("build_route", false));

        Robolectric.buildActivity(MainScreen.class, toMap).setup();
        waitForRoutes(app);
        assertEquals("Northfield", app.getSelectedRoute().getFirst().getStation().getName().getName());
        assertEquals("University", app.getSelectedRoute().getLast().getStation().getName().getName());
    }

    /** Robolectric has no keyboard: the test hides the tabs as its shown result does, then hides it. */
    @Test
    public void tabsComeBackWhenBackHidesTheKeyboard() throws Exception {
        final StationSearchScreen screen = open(new Intent(app, StationSearchScreen.class));
        // Hand-hidden tabs stand for the keyboard's effect. An insets pass with the input-method
        // inset visible leaves them gone, and one with it hidden brings them back, which is the
        // screen's own reaction.
        screen.findViewById(R.id.id_searc_hint_hard_btn).performClick();
        final View tabs = screen.getTabWidget();
        tabs.setVisibility(View.GONE);
        final View decor = screen.getWindow().getDecorView();
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setVisible(WindowInsets.Type.ime(), true).build());
        assertEquals(View.GONE, tabs.getVisibility());
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setVisible(WindowInsets.Type.ime(), false).build());
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void backLeavesEachModeItsOwnWay() throws Exception {
        // Plain mode: back goes to the map and clears the search station set before opening.
        app.setSearchStation(app.getStations().get(0));
        Intent next = back(open(new Intent(app, StationSearchScreen.class)));
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertNull(app.getSearchStation());

        // End-picking mode: back returns to start-picking mode and keeps the chosen end.
        app.setFromStation(app.getStations().get(0));
        app.setToStation(app.getStations().get(1));
        next = back(open(new Intent(app, StationSearchScreen.class)
                .putExtra(StationSearchScreen.EXTRA_KEY_START_FOR, StationSearchScreen.EXTRA_START_FOR_STB)));
        assertEquals(StationSearchScreen.EXTRA_START_FOR_STA,
                next.getStringExtra(StationSearchScreen.EXTRA_KEY_START_FOR));
        assertEquals(app.getStations().get(1), app.getToStation());

        // Back from start-picking mode goes to the map and clears both route ends.
        next = back(open(next));
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertNull(app.getFromStation());
        assertNull(app.getToStation());
    }

    // Sends only a key-down for BACK. The screen must finish on it, and the intent it started is
    // returned, or null if it started none.
    private static Intent back(final StationSearchScreen screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        return shadowOf((Activity) screen).getNextStartedActivity();
    }
}
