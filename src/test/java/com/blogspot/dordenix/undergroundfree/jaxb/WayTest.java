/*
 * Builds routes on the shipped city by appending one Way per station to the end of a chain, then
 * checks the route's total time, its count of walks, its refusals and the text produced for an
 * SMS. addNext rejects a station already in the route or one not linked to the last station.
 * deleteLastWays trims the tail, and the time and walk count follow.
 */
package com.blogspot.dordenix.undergroundfree.jaxb;


import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.Launch;
import com.blogspot.dordenix.undergroundfree.commons.SubwaySearch;
import com.blogspot.dordenix.undergroundfree.exception.AlreadyInRouteException;
import com.blogspot.dordenix.undergroundfree.exception.NotLinkedException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** A route built step by step on the shipped city (walks 300 s): its time, walks and text. */
@RunWith(RobolectricTestRunner.class)
public class WayTest {

    private App app;

    @Before
    public void load() throws Exception {
        app = Launch.loadCity();
    }

    @Test
    public void timeAndWalksOfARoute() throws Exception {
        // Northfield - Market Square - Old Town - Theatre, walk to Opera, University
        final Way route = route(3010101L, 3010102L, 3010103L, 3010104L, 3010201L, 3010202L);
        // Three rides of 150, 120 and 120 s, the 300 s walk, then a 180 s ride, 870 s in all.
        assertEquals(Long.valueOf(150 + 120 + 120 + 300 + 180), route.getRouteTimeSecs());
        assertEquals(1, route.getRouteTransitWalksCount());
        try {
            route.getLast().addNext(new Way(station(3010102L), app.getCurCity()));
            fail("Market Square is already in the route");
        } catch (AlreadyInRouteException e) {
            // refused
        }
        try {
            // A station not linked to University is refused, and the route keeps its 6 ways.
            route.getLast().addNext(new Way(station(3010403L), app.getCurCity()));
            fail("University is not linked to Airport");
        } catch (NotLinkedException e) {
            assertEquals(6, route.getRouteSize());
        }
        // cutting the walk and the ride after it leaves Northfield - Theatre
        assertEquals(station(3010104L), route.getLast().deleteLastWays(2).getStation());
        // Only the three rides are left: 150 + 120 + 120 = 390 s, with no walk.
        assertEquals(Long.valueOf(390), route.getRouteTimeSecs());
        assertEquals(0, route.getRouteTransitWalksCount());
    }

    @Test
    public void smsText() throws Exception {
        // Stations passed with no change of line, such as Market Square and Old Town, get no step
        // of their own.
        assertEquals("My route:\n1. Board at Northfield(Red Line)\n2. Ride to Theatre\n"
                + "3. Walk to Opera(Circle Line)\n4. Ride to University\n5. Exit.",
                route(3010101L, 3010102L, 3010103L, 3010104L, 3010201L, 3010202L).buildSms(app.getResources()));
        // With no transfer the text is just board, ride to the last station, exit.
        assertEquals("My route:\n1. Board at Northfield(Red Line)\n2. Ride to Old Town\n3. Exit.",
                route(3010101L, 3010102L, 3010103L).buildSms(app.getResources()));
    }

    /**
     * Expects at least one id, and each id must match a station of the current city.
     */
    private Way route(final long... ids) throws Exception {
        final Way first = new Way(station(ids[0]), app.getCurCity());
        for (int i = 1; i < ids.length; i++) {
            // Each way goes after the current last one, so the chain follows the order of ids, and
            // any refusal from addNext ends the build.
            first.getLast().addNext(new Way(station(ids[i]), app.getCurCity()));
        }
        return first;
    }

    private StationType station(final long id) {
        return SubwaySearch.findStationById(id, app.getStations());
    }
}
