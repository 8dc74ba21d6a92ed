/*
 * Robolectric tests of FavouritesScreen and its three tabs: favourite routes, favourite stations
 * and closed walks. Before each test, the setup stores one route, one station and one closed walk
 * in both directions. Each test opens the screen and selects a row, either by a real touch or by a
 * long press. It then drives the options menu or the item menu and checks the started map intent,
 * the App's search station or selected route, the database rows and the toasts. Dialogs are
 * reached as Robolectric's latest dialog, and the main looper is idled after each action so posted
 * work runs before the checks.
 */
package com.blogspot.dordenix.undergroundfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.blogspot.dordenix.undergroundfree.shadow.RealTabs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.blogspot.dordenix.undergroundfree.MapTests.idle;
import static com.blogspot.dordenix.undergroundfree.MapTests.toastText;
import static com.blogspot.dordenix.undergroundfree.MapTests.waitForRoutes;
import static com.blogspot.dordenix.undergroundfree.MapTests.tap;
import static com.blogspot.dordenix.undergroundfree.MapTests.marked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourite routes, stations and closed walks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class})
public class FavouritesScreenTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void loadCityAndFavourites() throws Exception {
        Launch.loadCity();
        app.getS24Database().putFavRoute(3010101L, 3010202L, "To university");
        app.getS24Database().putFavStation(3010203L, "Home");
        // closing a transfer stores it both ways, as the station menu does
        app.getS24Database().putClosedWalk(3010203L, 3010301L, "Harbour - Seaside");
        app.getS24Database().putClosedWalk(3010301L, 3010203L, "Seaside - Harbour");
    }

    // Builds the screen and runs it through its start. For any tab other than the first, it clicks
    // that tab's view. It then idles so the tab's list is filled before the test reads it.
    private FavouritesScreen open(final int tab) {
        final FavouritesScreen screen = Robolectric.buildActivity(FavouritesScreen.class,
                new Intent(app, FavouritesScreen.class)).setup().get();
        if (tab != 0) {
            screen.getTabWidget().getChildTabViewAt(tab).performClick();
        }
        idle(500);
        return screen;
    }

    /** The row on screen showing this name. */
    private static View row(final ListView list, final String name) {
        // Only the rows laid out now are searched, unlike tap, which walks the adapter; a row
        // scrolled out of view is not found here.
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.custom_list_row_text)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("No row " + name);
    }

    // Returns the next intent the screen started, or null when it started none; Robolectric
    // removes it from its queue, so a second call returns the one after.
    private static Intent next(final Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void menu(final Activity screen, final int item) {
        shadowOf(screen).clickMenuItem(item);
    }

    @Test
    public void tappedRouteIsShownOnTheMapFromTheOptionsMenu() throws Exception {
        final FavouritesScreen screen = open(0);
        final ListView list = (ListView) screen.findViewById(R.id.id_routes_list_fav);
        assertEquals(1, list.getAdapter().getCount());
        // tap returns the row as redrawn, so its mark shows the selection that the options menu
        // will act on.
        assertTrue(marked(tap(list, "To university")));

        // With a route selected, Show on map starts MainScreen with build_route set and finishes
        // this screen.
        menu(screen, R.id.fav_menu_show_on_map);
        final Intent map = next(screen);
        assertEquals(MainScreen.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("build_route", false));
        assertTrue(screen.isFinishing());

        // A real MainScreen receives the intent and builds the route in the background;
        // waitForRoutes waits for that before the ends are checked.
        Robolectric.buildActivity(MainScreen.class, map).setup();
        waitForRoutes(app);
        // The favourite's two stations resolve to Northfield as the start and University as the
        // end.
        assertEquals("Northfield", app.getSelectedRoute().getFirst().getStation().getName().getName());
        assertEquals("University", app.getSelectedRoute().getLast().getStation().getName().getName());
    }

    @Test
    public void itemMenuSearchesTheStationOrTheClosedWalksFirstEnd() throws Exception {
        FavouritesScreen screen = open(1);
        // A long press opens the item menu, whose two entries are search (item 0) and delete (item
        // 1).
        row((ListView) screen.findViewById(R.id.id_search_station_list_fav), "Home").performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(2, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(0);
        Intent map = next(screen);
        assertEquals(MainScreen.class.getName(), map.getComponent().getClassName());
        // A station search opens the map without build_route and sets the App's search station to
        // Harbour, the station the Home favourite stands for.
        assertFalse(map.getBooleanExtra("build_route", false));
        assertEquals("Harbour", app.getSearchStation().getName().getName());

        // A fresh screen on the closed-walks tab; this row was stored as Seaside to Harbour, so
        // the search goes to its first end, Seaside.
        screen = open(2);
        row((ListView) screen.findViewById(R.id.id_closed_walks_list_fav), "Seaside - Harbour").performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertNotNull(next(screen));
        assertEquals("Seaside", app.getSearchStation().getName().getName());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRows() throws Exception {
        final FavouritesScreen screen = open(1);
        // The tap selects Home, and the options-menu delete then acts on that selection.
        tap((ListView) screen.findViewById(R.id.id_search_station_list_fav), "Home");
        menu(screen, R.id.fav_menu_del);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.fav_scr_menu_delete_dlg_msg), shadowOf(confirm).getMessage().toString());
        // The negative button only closes the dialog, so the favourite is still in the database.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertNotNull(app.getS24Database().getOneFavStation(3010203L));

        // The same selection, now confirmed: the row is deleted, the empty-list view shows, and an
        // info toast reports the deletion.
        menu(screen, R.id.fav_menu_del);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertNull(app.getS24Database().getOneFavStation(3010203L));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_stat_list_fav_empty).getVisibility());
        assertEquals(app.getString(R.string.fav_scr_menu_delete_ok), toastText(R.id.warn_toast_text));

        // the item menu's delete: a closed walk goes both ways
        screen.getTabWidget().getChildTabViewAt(2).performClick();
        idle(500);
        row((ListView) screen.findViewById(R.id.id_closed_walks_list_fav), "Harbour - Seaside").performLongClick();
        idle(500);
        // the long-pressed row shows its mark, as the options menu acts on it too
        assertTrue(marked(row((ListView) screen.findViewById(R.id.id_closed_walks_list_fav), "Harbour - Seaside")));
        // Item 1 is delete; it asks for the same confirmation as the options menu does.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle(500);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.fav_scr_menu_delete_dlg_msg), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        // Both stored directions are deleted, and the App's list of closed walks is emptied as
        // well.
        assertNull(app.getS24Database().getOneClosedWalk(3010203L, 3010301L));
        assertNull(app.getS24Database().getOneClosedWalk(3010301L, 3010203L));
        assertTrue(app.getClosedWalks().isEmpty());
    }

    @Test
    public void nothingSelectedGivesAToast() throws Exception {
        // The first tab, with no row tapped: Show on map starts nothing and shows an error toast.
        final FavouritesScreen screen = open(0);
        menu(screen, R.id.fav_menu_show_on_map);
        assertNull(next(screen));
        assertEquals(app.getString(R.string.fav_scr_not_selected_msg), toastText(R.id.err_toast_text));

        // Clears the earlier toast so the next check can only see the one the delete gives.
        ShadowToast.reset();
        menu(screen, R.id.fav_menu_del);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertEquals(app.getString(R.string.fav_scr_not_selected_msg), toastText(R.id.err_toast_text));
        assertNotNull(app.getS24Database().getOneFavRoute(3010101L, 3010202L));
    }

    @Test
    public void recreatedScreenKeepsTabSelectionAndPendingDelete() throws Exception {
        // The controller is kept so the same screen can be recreated, as on a configuration
        // change.
        final ActivityController<FavouritesScreen> ctl = Robolectric.buildActivity(FavouritesScreen.class,
                new Intent(app, FavouritesScreen.class)).setup();
        ctl.get().getTabWidget().getChildTabViewAt(1).performClick();
        idle(500);
        tap((ListView) ctl.get().findViewById(R.id.id_search_station_list_fav), "Home");
        menu(ctl.get(), R.id.fav_menu_del);

        // recreate destroys the activity and builds it again. The chosen tab, the selected station
        // and the open confirmation are expected back afterwards.
        ctl.recreate();
        idle(500);
        final FavouritesScreen screen = ctl.get();
        assertEquals(1, screen.tabHost.getCurrentTab());
        // 3010203 is the station stored as Home by the setup.
        assertEquals(Long.valueOf(3010203L), screen.getSelectedFavStation());
        final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming the dialog shown after recreation deletes the row, so the pending delete kept
        // its target.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertNull(app.getS24Database().getOneFavStation(3010203L));
    }
}
