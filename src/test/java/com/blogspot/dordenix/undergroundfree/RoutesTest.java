/*
 * Robolectric tests drive the map screen through a fixed trip from Northfield to University and
 * read the results back through App getters, map views, toasts and dialogs. The helpers build the
 * trip: station looks a station up by id in the App's list, routeEnd marks it as the clicked
 * station and picks a row of its menu, and mapWithRoute sets the start, then the finish, then
 * waits for the routes. The tests then cover the previous and next buttons, the route list dialog,
 * the menus on both route end markers, the clear button and the send menu.
 */
package com.blogspot.dordenix.undergroundfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.blogspot.dordenix.undergroundfree.commons.SubwaySearch;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;
import com.blogspot.dordenix.undergroundfree.jaxb.Way;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.blogspot.dordenix.undergroundfree.MapTests.pick;
import static com.blogspot.dordenix.undergroundfree.MapTests.press;
import static com.blogspot.dordenix.undergroundfree.MapTests.start;
import static com.blogspot.dordenix.undergroundfree.MapTests.text;
import static com.blogspot.dordenix.undergroundfree.MapTests.toastText;
import static com.blogspot.dordenix.undergroundfree.MapTests.waitForRoute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Routes between two stations, chosen and handled from the map screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    /**
     * Station ids as SubwaySearch.findStationById expects them; they are package-private rather
     * than private, so other classes in this package can reach them.
     */
    static final long NORTHFIELD = 3010101L;
    static final long THEATRE = 3010104L;
    static final long UNIVERSITY = 3010202L;
    static final long AIRPORT = 3010403L;

    /** The route text of the best Northfield - University route. */
    private static final String SMS = "My route:\n1. Board at Northfield(Red Line)\n2. Ride to Theatre\n"
            + "3. Walk to Opera(Circle Line)\n4. Ride to University\n5. Exit.";

    /**
     * Searches the station list held by the App, so it only finds stations once a city's data is
     * loaded; the cast requires the screen's application to be App.
     */
    static StationType station(final MainScreen screen, final long id) {
        return SubwaySearch.findStationById(id, ((App) screen.getApplication()).getStations());
    }

    /** Picks "route from here" (row 0) or "route to here" (row 1) in the station's menu. */
    static void routeEnd(final MainScreen screen, final long id, final int row) {
        ((App) screen.getApplication()).setClickedStation(station(screen, id));
        // The clicked station is set on App before the menu is built, so the row picked next acts
        // on that station and not on an earlier one.
        screen.ctxBuilder.showStationCtxMenu(screen);
        pick(row);
    }

    /**
     * The start (row 0) must be chosen before the finish (row 1), as in the first test; waiting on
     * the App afterwards means each test that uses this begins with the two routes already built.
     */
    private static MainScreen mapWithRoute() throws Exception {
        final MainScreen screen = start().get();
        routeEnd(screen, NORTHFIELD, 0);
        routeEnd(screen, UNIVERSITY, 1);
        waitForRoute((App) screen.getApplication());
        return screen;
    }

    @Test
    public void bothEndsBuildRoutesAndButtonsChooseAnother() throws Exception {
        // With no end chosen, the list button only shows a toast; with just the start set, the
        // start marker shows but getRoutes stays null, so a search needs both ends.
        final MainScreen screen = start().get();
        final App app = (App) screen.getApplication();
        screen.findViewById(R.id.id_btn_list_routes).performClick();
        assertEquals("No route is selected.", toastText());
        routeEnd(screen, NORTHFIELD, 0);
        assertEquals(View.VISIBLE, screen.routeStartPoint.getVisibility());
        assertNull(app.getRoutes());

        // Both routes are kept in time order, and the best one is the first. The toast rounds
        // seconds up to whole minutes: 870 s is 14.5 min and shows as 15, and 1110 s is 18.5 min
        // and shows as 19.
        routeEnd(screen, UNIVERSITY, 1);
        final Way best = waitForRoute(app);
        final List<Way> routes = app.getRoutes();
        assertEquals(2, routes.size());
        assertEquals(routes.get(0), best);
        assertEquals(870L, best.getRouteTimeSecs().longValue());
        assertEquals(1110L, routes.get(1).getRouteTimeSecs().longValue());
        assertEquals(View.VISIBLE, screen.routeStartPoint.getVisibility());
        assertEquals(View.VISIBLE, screen.routeFinishPoint.getVisibility());
        // Drawing the route adds views to the map objects layer, so it holds more than six
        // children once a route is shown.
        assertTrue(((ViewGroup) screen.findViewById(R.id.map_objects_layer)).getChildCount() > 6);
        assertTrue(toastText().startsWith("Routes found: 2\nTime: 15 min\nChanges: 1"));

        // The buttons move the selected route by its index in the list: prev is disabled on route
        // 1 and next on the last route; with two routes, one tap on next reaches the end.
        final View prev = screen.findViewById(R.id.id_btn_prev_route);
        final View next = screen.findViewById(R.id.id_btn_next_route);
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals(routes.get(1), app.getSelectedRoute());
        assertTrue(toastText().startsWith("Route 2 of 2\nTime: 19 min"));
        assertTrue(prev.isEnabled());
        assertFalse(next.isEnabled());
        prev.performClick();
        assertEquals(routes.get(0), app.getSelectedRoute());

        // The list dialog numbers its rows from 1 and shows the time and changes of each route.
        // Picking row 1 selects the second route and enables prev, so the dialog and the buttons
        // share the App's selected route.
        screen.findViewById(R.id.id_btn_list_routes).performClick();
        final ListAdapter rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals("1. 15 min, changes: 1", rows.getItem(0).toString());
        assertEquals("2. 19 min, changes: 1", rows.getItem(1).toString());
        pick(1);
        assertEquals(routes.get(1), app.getSelectedRoute());
        assertTrue(prev.isEnabled());
    }

    @Test
    public void routeEndMenuInfoFavouriteReverseAndClear() throws Exception {
        // Row 1 of the start marker's menu opens the route info. Its "Stations: 6" matches the six
        // rows of the step list opened by the positive button, and a second positive press goes
        // back to the info page.
        final MainScreen screen = mapWithRoute();
        final App app = (App) screen.getApplication();

        screen.routeStartPoint.performClick();
        pick(1);
        assertEquals("Northfield", text(screen, R.id.ri_start_station_name));
        assertEquals("University", text(screen, R.id.ri_end_station_name));
        assertEquals("Time: 15 min", text(screen, R.id.ri_time));
        assertEquals("Changes: 1", text(screen, R.id.ri_transitions));
        assertEquals("Stations: 6", text(screen, R.id.ri_stations));
        assertEquals("Distance: 22.1 km", text(screen, R.id.ri_km_distance));
        press(screen, DialogInterface.BUTTON_POSITIVE);
        final ListAdapter steps = ((ListView) screen.alert.findViewById(R.id.id_small_station_list)).getAdapter();
        assertEquals(6, steps.getCount());
        // Each step row carries its own icon name: the boarding station, the fifth step and the
        // exit each get a different one.
        final StationType board = (StationType) steps.getItem(0);
        assertEquals("Northfield", board.getName().getName());
        assertEquals("train_4_5", board.getIcon());
        assertEquals("train_2_3", ((StationType) steps.getItem(4)).getIcon());
        assertEquals("ic_list_station_h_green", ((StationType) steps.getItem(5)).getIcon());
        press(screen, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Time: 15 min", text(screen, R.id.ri_time));
        screen.alert.dismiss();

        // Row 3 of the finish marker's menu opens the favourite dialog, whose default name is
        // "start - finish". A favourite is stored and looked up by the pair of from and to ids;
        // opening the dialog again shows the box checked, and saving it unchecked removes the
        // entry, so getOneFavRoute then gives null.
        screen.routeFinishPoint.performClick();
        pick(3);
        final EditText name = (EditText) screen.alert.findViewById(R.id.fav_stat_fav_name);
        assertEquals("Northfield - University", name.getText().toString());
        ((CheckBox) screen.alert.findViewById(R.id.add_fav_checkbox)).setChecked(true);
        name.setText("To the university");
        press(screen, DialogInterface.BUTTON_POSITIVE);
        assertEquals("To the university", app.getS24Database().getOneFavRoute(NORTHFIELD, UNIVERSITY).getFavName());
        screen.routeFinishPoint.performClick();
        pick(3);
        final CheckBox fav = (CheckBox) screen.alert.findViewById(R.id.add_fav_checkbox);
        assertTrue(fav.isChecked());
        fav.setChecked(false);
        press(screen, DialogInterface.BUTTON_POSITIVE);
        assertNull(app.getS24Database().getOneFavRoute(NORTHFIELD, UNIVERSITY));

        // Row 0 reverses the trip: University becomes the from station, and the new best route
        // ends at Northfield.
        screen.routeStartPoint.performClick();
        pick(0);
        assertEquals(UNIVERSITY, app.getFromStation().getId().getId().longValue());
        assertEquals(NORTHFIELD, waitForRoute(app).getLast().getStation().getId().getId().longValue());

        // Row 2 of the finish menu clears everything: routes, selection and both ends become null,
        // and both markers become INVISIBLE rather than GONE.
        screen.routeFinishPoint.performClick();
        pick(2);
        assertNull(app.getRoutes());
        assertNull(app.getSelectedRoute());
        assertNull(app.getFromStation());
        assertNull(app.getToStation());
        assertEquals(View.INVISIBLE, screen.routeStartPoint.getVisibility());
        assertEquals(View.INVISIBLE, screen.routeFinishPoint.getVisibility());
    }

    /**
     * The clear button confirms first. The negative button keeps both routes; the positive one
     * clears the ends and routes, sets the clear and next buttons to GONE and the finish marker to
     * INVISIBLE.
     */
    @Test
    public void clearButtonAsksFirst() throws Exception {
        final MainScreen screen = mapWithRoute();
        final App app = (App) screen.getApplication();
        final View clear = screen.findViewById(R.id.id_btn_clear_route);
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        assertEquals("Clear the current route?", shadowOf((AlertDialog) screen.alert).getMessage().toString());
        press(screen, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, app.getRoutes().size());

        clear.performClick();
        press(screen, DialogInterface.BUTTON_POSITIVE);
        assertNull(app.getRoutes());
        assertNull(app.getFromStation());
        assertNull(app.getToStation());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.id_btn_next_route).getVisibility());
        assertEquals(View.INVISIBLE, screen.routeFinishPoint.getVisibility());
    }

    /**
     * With no route, the send menu only toasts. Row 0 starts an ACTION_VIEW intent whose
     * "sms_body" extra holds the route text; row 1 wraps an ACTION_SEND intent with the same text
     * in a chooser. In that text the walk from Theatre to Opera is the single change.
     */
    @Test
    public void sendRouteBySmsAndEmail() throws Exception {
        final MainScreen screen = start().get();
        shadowOf(screen).clickMenuItem(R.id.main_menu_send_route);
        assertEquals("No route is selected.", toastText());

        routeEnd(screen, NORTHFIELD, 0);
        routeEnd(screen, UNIVERSITY, 1);
        waitForRoute((App) screen.getApplication());
        shadowOf(screen).clickMenuItem(R.id.main_menu_send_route);
        pick(0);
        final Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(SMS, sms.getStringExtra("sms_body"));

        shadowOf(screen).clickMenuItem(R.id.main_menu_send_route);
        pick(1);
        final Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(SMS, email.getStringExtra(Intent.EXTRA_TEXT));
    }
}
