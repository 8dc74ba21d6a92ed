/*
 * Runs RouteBuilder on the city loaded before each test and turns each route found into a line
 * "A>B>C seconds". routes walks each route's Way nodes from getFirst through getNext. It checks
 * both ends, the line of every step and every step's time against the station data through
 * linkTime. The string comparisons in the tests then need to check only order, path and total
 * time. The closed-walk test first writes a closed walk to the favourites database, and that step
 * then drops out of routing.
 */
package com.blogspot.dordenix.undergroundfree.commons;


import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.Launch;
import com.blogspot.dordenix.undergroundfree.jaxb.LinkType;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;
import com.blogspot.dordenix.undergroundfree.jaxb.Way;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Routes on the shipped city (walks 300 s, the default walk time): each route starts and ends at
 * the chosen stations, each step follows an enabled link of the data with its time, fastest first.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteBuilderTest {

    /**
     * Red Line stations from Northfield to Theatre, the shared start of every route from
     * Northfield below.
     */
    private static final String RED = "Northfield>Market Square>Old Town>Theatre";

    private App app;

    @Before
    public void load() throws Exception {
        app = Launch.loadCity();
    }

    @Test
    public void findsEachKindOfRouteFastestFirst() {
        // same line, round the ring both ways
        assertEquals(Arrays.asList("Opera>Park>Harbour 270", "Opera>University>Harbour 330"),
                routes(3010201L, 3010203L));
        // one change: Theatre-Opera
        assertEquals(Arrays.asList(RED + ">Opera>University 870", RED + ">Opera>Park>Harbour>University 1110"),
                routes(3010101L, 3010202L));
        // via the Circle Line
        assertEquals(Arrays.asList(RED + ">Opera>Park>Harbour>Seaside>Lighthouse 1380",
                RED + ">Opera>University>Harbour>Seaside>Lighthouse 1440"), routes(3010101L, 3010302L));
        // via the Circle and Blue lines
        final String blue = ">Harbour>Seaside>Lighthouse>Riverside>Bridge>Stadium>Airport";
        // The two routes differ only in which side of the ring reaches Harbour, so, as in the pair
        // above, their totals differ by the same 60 s as the ring routes 270 and 330.
        assertEquals(Arrays.asList(RED + ">Opera>Park" + blue + " 2130", RED + ">Opera>University" + blue + " 2190"),
                routes(3010101L, 3010403L));
    }

    @Test
    public void closedWalkIsNotUsed() {
        // Closing the walk from Theatre to Opera leaves no route from Northfield to University.
        app.getS24Database().putClosedWalk(3010104L, 3010201L, "Theatre - Opera");
        assertEquals(Collections.emptyList(), routes(3010101L, 3010202L));
        // the walk back, Opera to Theatre, stays open
        final List<String> back = routes(3010202L, 3010101L);
        assertFalse(back.isEmpty());
        assertEquals("University>Opera>Theatre>Old Town>Market Square>Northfield 870", back.get(0));
    }

    /** Each route found as "A>B>C seconds", after checking its ends, lines and links. */
    private List<String> routes(final long fromId, final long toId) {
        // findRoutes returns the routes in order, fastest first, so the lists compare position by
        // position.
        final List<Way> ways = new RouteBuilder(station(fromId), station(toId), app.getCurCity()).findRoutes();
        final List<String> rv = new ArrayList<>();
        for (final Way route : ways) {
            final Way first = route.getFirst();
            assertEquals(fromId, (long) first.getStation().getId().getId());
            assertEquals(toId, (long) route.getLast().getStation().getId().getId());
            final StringBuilder names = new StringBuilder(first.getStation().getName().getName());
            // The loop stops at the last node, whose getNext is null, so each pass pairs a node
            // with its successor.
            for (Way w = first; w.getNext() != null; w = w.getNext()) {
                final StationType a = w.getStation();
                final StationType b = w.getNext().getStation();
                // A step's line id must equal its departing station's id divided by 100, as on the
                // change step where Theatre gives 3010104 / 100 = 30101.
                assertEquals(a.getId().getId() / 100, (long) w.getLine().getId().getId());
                assertEquals(linkTime(a, b), w.getNextGoTime());
                names.append('>').append(b.getName().getName());
            }
            // getRouteTimeSecs is the route's total, written after the names.
            rv.add(names + " " + route.getRouteTimeSecs());
        }
        return rv;
    }

    /**
     * Searches the ordinary links and then the transitions, which may be null, and takes the first
     * enabled link to b. Disabled links are skipped, so a step over a closed link fails the test.
     */
    private static Long linkTime(final StationType a, final StationType b) {
        final List<LinkType> links = new ArrayList<>(a.getLinkedToStation());
        if (a.getTransitionToStation() != null) {
            links.addAll(a.getTransitionToStation());
        }
        for (final LinkType link : links) {
            if (!link.isDisabled() && link.getLinkedTo().equals(b.getId())) {
                return link.getTransitTimeSeconds();
            }
        }
        // An AssertionError fails the test and names the pair with no open link.
        throw new AssertionError("no open link " + a.getName().getName() + " - " + b.getName().getName());
    }

    private StationType station(final long id) {
        // Fails the test at once when the id is not among the loaded stations.
        final StationType st = SubwaySearch.findStationById(id, app.getStations());
        assertNotNull(st);
        return st;
    }
}
