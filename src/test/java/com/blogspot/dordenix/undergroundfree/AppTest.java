/*
 * Robolectric tests of the App with the bundled city loaded. A closed walk stored in the database
 * disables one direction of a link and gives one stop-sign point. A walk-time preference sets
 * every transfer's time, while rides keep theirs. Favourite stations sort by the name they show.
 * The two helpers at the end find a link by the ids of its two stations, searching rides before
 * transfers, and fail the test when no link exists.
 */
package com.blogspot.dordenix.undergroundfree;

import android.preference.PreferenceManager;

import com.blogspot.dordenix.undergroundfree.commons.SubwaySearch;
import com.blogspot.dordenix.undergroundfree.jaxb.LinkType;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The App's loaded city: closed walks, the walk time preference on its transfers, the stations' order. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void closedWalkDisablesOnlyItsDirection() throws Exception {
        Launch.loadCity();
        // Only the Theatre to Opera direction is stored, so only that link should read as
        // disabled.
        app.getS24Database().putClosedWalk(3010104L, 3010201L, "Theatre - Opera");
        assertEquals(1, app.getClosedWalks().size());
        assertEquals("true false", disabled(3010104L, 3010201L) + " " + disabled(3010201L, 3010104L));
        // a stop sign halfway between Theatre (360,80) and Opera (380,100)
        assertEquals(1, app.getCachedClosedWalksCoords().size());
        // The stop sign is the midpoint of the two stations: (360 + 380) / 2 = 370 and (80 + 100)
        // / 2 = 90.
        assertEquals("370 90", app.getCachedClosedWalksCoords().iterator().next().getX() + " "
                + app.getCachedClosedWalksCoords().iterator().next().getY());

        // Deleting the one stored row brings both directions back to enabled.
        app.getS24Database().deleteClosedWalk(3010104L, 3010201L);
        assertEquals("false false", disabled(3010104L, 3010201L) + " " + disabled(3010201L, 3010104L));
    }

    @Test
    public void walkTimeAppliesToTransfersOnly() throws Exception {
        // The city ids and the walk time are written to the preferences first; reInitCountries
        // then reloads the city with them.
        Launch.saveCity(app);
        // A walk time of 3 minutes means every transfer is expected at 3 x 60 = 180 seconds.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("set_walk_time", "3").commit();
        app.reInitCountries();
        for (final StationType st : app.getStations()) {
            if (st.getTransitionToStation() != null) {
                for (final LinkType link : st.getTransitionToStation()) {
                    assertEquals(Long.valueOf(180), link.getTransitTimeSeconds());
                }
            }
        }
        // Theatre to Opera is a transfer, so link finds it in the second list after the rides come
        // up empty.
        assertEquals(Long.valueOf(180), link(3010104L, 3010201L).getTransitTimeSeconds());
        // rides keep the file's times: Theatre - Old Town 120 s
        assertEquals(Long.valueOf(120), link(3010104L, 3010103L).getTransitTimeSeconds());
    }

    @Test
    public void favouritesSortAmongAllStationsByTheNameTheyShow() throws Exception {
        Launch.loadCity();
        app.getS24Database().putFavStation(3010202L, "Aaa");
        app.getS24Database().putFavStation(3010203L, "Zzz");
        // The result is unused; the call is there so the stations carry their favourite flag and
        // name before the loop reads them.
        app.getFavStations();
        final List<String> shown = new ArrayList<String>();
        for (final StationType st : app.getCity().getSubway().receiveAllStations()) {
            // A favourite is placed by its favourite name, not by its station name.
            shown.add(st.isFavore() ? st.getFavName() : st.getName().getName());
        }
        final List<String> sorted = new ArrayList<String>(shown);
        Collections.sort(sorted);
        assertEquals(sorted, shown);
    }

    private boolean disabled(final long a, final long b) {
        return link(a, b).isDisabled();
    }

    private LinkType link(final long a, final long b) {
        final StationType st = SubwaySearch.findStationById(a, app.getStations());
        for (final LinkType link : st.getLinkedToStation()) {
            if (link.getLinkedTo().getId() == b) {
                return link;
            }
        }
        for (final LinkType link : st.getTransitionToStation()) {
            if (link.getLinkedTo().getId() == b) {
                return link;
            }
        }
        // Reached when neither list holds a link to b, so the failure names both ids.
        throw new AssertionError("no link " + a + " - " + b);
    }
}
