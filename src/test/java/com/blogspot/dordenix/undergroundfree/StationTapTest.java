/*
 * Checks what a single tap on the MainScreen map opens and what each menu choice changes, on a
 * freshly started map in each test. The tap helper converts map coordinates to screen pixels with
 * mapToScreenX and mapToScreenY, and dispatches a down and an up there. It then idles past the
 * double-tap wait so the single tap is handled. The MapTests helpers read the open dialog as a
 * "|"-joined string with its title first (menu), pick an entry by index (pick) and press dialog
 * buttons (press). The effects are read from the App object, the favourites database and the child
 * count of the map objects layer.
 */
package com.blogspot.dordenix.undergroundfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.blogspot.dordenix.undergroundfree.commons.SubwaySearch;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.blogspot.dordenix.undergroundfree.MapTests.idle;
import static com.blogspot.dordenix.undergroundfree.MapTests.menu;
import static com.blogspot.dordenix.undergroundfree.MapTests.pick;
import static com.blogspot.dordenix.undergroundfree.MapTests.press;
import static com.blogspot.dordenix.undergroundfree.MapTests.start;
import static com.blogspot.dordenix.undergroundfree.MapTests.text;
import static com.blogspot.dordenix.undergroundfree.MapTests.toastText;
import static com.blogspot.dordenix.undergroundfree.MapTests.waitForRoutes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tap on the map opens the menu of the station, or of the map object, tapped; the
 * favourite dialog; closing a transfer. The whole map shows at scale 0.4.
 */
@RunWith(RobolectricTestRunner.class)
public class StationTapTest {

    /**
     * Station ids of the shipped city; tapStation looks each one up to find where to tap.
     */
    private static final long NORTHFIELD = 3010101L;
    private static final long THEATRE = 3010104L;
    private static final long OPERA = 3010201L;
    private static final long UNIVERSITY = 3010202L;

    private final App app = (App) RuntimeEnvironment.getApplication();

    /** Taps the map at a map point, and waits out the wait for a second tap. */
    private static void tap(final MainScreen s, final long mapX, final long mapY) {
        final float x = s.mapToScreenX(mapX);
        final float y = s.mapToScreenY(mapY);
        // Both events share one time, so the gesture is a press with no movement and no duration.
        final long down = SystemClock.uptimeMillis();
        s.view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        s.view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
    }

    private void tapStation(final MainScreen s, final long id) {
        // The station's own map point is tapped, so the tap lands on its centre.
        final StationType st = SubwaySearch.findStationById(id, app.getStations());
        tap(s, st.getMap().getX(), st.getMap().getY());
    }

    private static int layerChildren(final MainScreen s) {
        // Each favourite mark or closed-change sign drawn on the map is a child of this layer. The
        // tests below show a base of 6, rising to 7 when one is added.
        return ((ViewGroup) s.findViewById(R.id.map_objects_layer)).getChildCount();
    }

    @Test
    public void stationMenuSetsRouteEnds() throws Exception {
        final MainScreen s = start().get();
        tapStation(s, NORTHFIELD);
        assertEquals("Northfield|Route from here|Route to here|Favourite station", menu());
        // Index 0, "Route from here", sets the route start.
        pick(0);
        assertEquals(NORTHFIELD, app.getFromStation().getId().getId().longValue());
        assertEquals(View.VISIBLE, s.routeStartPoint.getVisibility());
        // With only one end chosen, no routes are computed yet.
        assertNull(app.getRoutes());

        // the route's start now opens the route end's menu
        tapStation(s, NORTHFIELD);
        // Once a station is a route end, its tap opens a menu titled "Route: <name>" instead of
        // the plain station menu.
        assertEquals("Route: Northfield", menu().split("\\|")[0]);
        s.alert.dismiss();
        // nothing near: nothing opens
        final AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(s, 700, 500);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(before.isShowing());

        // a station with a transfer also offers to close it
        tapStation(s, THEATRE);
        assertEquals("Theatre|Route from here|Route to here|Favourite station|Close a change", menu());
        // Index 1 sets the end. With both ends known the routes are built, and the selected one
        // ends at Theatre.
        pick(1);
        assertEquals(THEATRE, app.getToStation().getId().getId().longValue());
        waitForRoutes(app);
        assertEquals(THEATRE, app.getSelectedRoute().getLast().getStation().getId().getId().longValue());
        assertEquals(View.VISIBLE, s.routeFinishPoint.getVisibility());
    }

    /**
     * Opens the station's menu and picks "Favourite station", then sets the checkbox and name only
     * where they are given; null keeps the dialog's prefilled value.
     */
    private void favouriteDialog(final MainScreen s, final long id, final Boolean tick, final String name) {
        tapStation(s, id);
        pick(2);
        final AlertDialog dlg = (AlertDialog) s.alert;
        assertTrue(dlg.isShowing());
        if (tick != null) {
            ((CheckBox) dlg.findViewById(R.id.add_fav_checkbox)).setChecked(tick);
        }
        if (name != null) {
            ((EditText) dlg.findViewById(R.id.fav_stat_fav_name)).setText(name);
        }
    }

    @Test
    public void favouriteDialogStoresNamedFavouritesAndRemovesThem() throws Exception {
        final MainScreen s = start().get();
        favouriteDialog(s, THEATRE, null, null);
        assertEquals("Favourite station", shadowOf((AlertDialog) s.alert).getTitle());
        assertEquals("Red Line", text(s, R.id.fav_stat_line_name));
        assertEquals("Theatre", text(s, R.id.fav_station_name));
        // For a station that is not yet a favourite, the name field starts as the station's own
        // name and the box starts unticked.
        assertEquals("Theatre", text(s, R.id.fav_stat_fav_name));
        assertFalse(((CheckBox) s.alert.findViewById(R.id.add_fav_checkbox)).isChecked());
        // A name of only spaces is refused with an error toast and nothing is stored, so blank
        // names count as empty.
        favouriteDialog(s, THEATRE, true, "  ");
        press(s, DialogInterface.BUTTON_POSITIVE);
        assertEquals("The name is empty.", toastText(R.id.err_toast_text));
        assertNull(app.getS24Database().getOneFavStation(THEATRE));

        favouriteDialog(s, THEATRE, true, "Home");
        press(s, DialogInterface.BUTTON_POSITIVE);
        // Saving stores the name and draws one more view on the layer: 6 becomes 7.
        assertEquals("Home", app.getS24Database().getOneFavStation(THEATRE).getFavName());
        assertEquals(7, layerChildren(s));

        // The same name on a second station is refused, so favourite names are unique across
        // stations.
        favouriteDialog(s, NORTHFIELD, true, "Home");
        press(s, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Another station already has this name.", toastText(R.id.err_toast_text));
        assertNull(app.getS24Database().getOneFavStation(NORTHFIELD));

        // Reopening shows the stored state; unticking and confirming deletes the favourite and its
        // view, taking 7 back to 6.
        favouriteDialog(s, THEATRE, null, null);
        assertTrue(((CheckBox) s.alert.findViewById(R.id.add_fav_checkbox)).isChecked());
        assertEquals("Home", text(s, R.id.fav_stat_fav_name));
        ((CheckBox) s.alert.findViewById(R.id.add_fav_checkbox)).setChecked(false);
        press(s, DialogInterface.BUTTON_POSITIVE);
        assertNull(app.getS24Database().getOneFavStation(THEATRE));
        assertEquals(6, layerChildren(s));
    }

    @Test
    public void closedTransferIsStoredDrawnAndNotRouted() throws Exception {
        final MainScreen s = start().get();
        tapStation(s, THEATRE);
        // Index 3, "Close a change", opens a list titled "Closed change to" of the stations
        // reachable by a change; here that is only Opera.
        pick(3);
        assertEquals("Closed change to|Opera", menu());
        pick(0);
        // Closing one change stores both directions, each named from-station then to-station.
        assertEquals("Theatre - Opera", app.getS24Database().getOneClosedWalk(THEATRE, OPERA).getFavName());
        assertEquals("Opera - Theatre", app.getS24Database().getOneClosedWalk(OPERA, THEATRE).getFavName());
        // one stop sign, halfway between the two
        assertEquals(7, layerChildren(s));

        // the Red Line meets the Circle Line only there
        tapStation(s, NORTHFIELD);
        // Northfield to University would need the closed Theatre–Opera change, so no route is
        // found and none is selected.
        pick(0);
        tapStation(s, UNIVERSITY);
        pick(1);
        waitForRoutes(app);
        assertTrue(app.getRoutes().isEmpty());
        assertNull(app.getSelectedRoute());
    }

    @Test
    public void tapNearSeveralThingsAsksWhichAndMapObjectOpensItsUrl() throws Exception {
        final MainScreen s = start().get();
        // Theatre (360, 80) and Opera (380, 100) lie 11 px apart on the screen
        tap(s, 370, 90);
        // More than one candidate within reach opens a "Refine your choice" list; picking one
        // opens that station's menu and makes it the clicked station.
        assertEquals("Refine your choice|Opera|Theatre", menu());
        pick(0);
        assertEquals("Opera|Route from here|Route to here|Favourite station|Close a change", menu());
        assertEquals(OPERA, app.getClickedStation().getId().getId().longValue());
        s.alert.dismiss();

        // Tapping a map object opens its menu, whose entry starts an ACTION_VIEW intent for the
        // object's link.
        tap(s, 240, 360);
        assertEquals("Central Station|Suburban trains timetable", menu());
        pick(0);
        final Intent browser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/novograd/timetable", browser.getDataString());
        s.alert.dismiss();

        // halfway between Park (380, 260) and the map object (240, 360): both within reach
        tap(s, 310, 310);
        // The tap is 70 and 50 map units off each, about 86 units or 34 px at scale 0.4. Both are
        // in reach, and here Park is listed first.
        assertEquals("Refine your choice|Park|Central Station", menu());
        pick(1);
        assertEquals("Central Station|Suburban trains timetable", menu());
    }
}
