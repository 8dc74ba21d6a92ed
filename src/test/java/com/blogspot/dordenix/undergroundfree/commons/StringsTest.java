/*
 * Calls the phrase-matching functions of Strings directly, on the city loaded before each test,
 * writing favourites to the database where a test needs them. The dirtyEquals functions score how
 * well a name fits a phrase as a whole, at its start or at its end. getBestVoiceStation returns
 * the best-scoring station, or null when none scores high enough. getBestVoiceRouteStations is
 * checked through the two StationType objects it fills. Each phrase list holds a single recogniser
 * alternative, built by phrase.
 */
package com.blogspot.dordenix.undergroundfree.commons;


import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.Launch;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Spoken phrases matched against the shipped city's stations and the user's favourites. */
@RunWith(RobolectricTestRunner.class)
public class StringsTest {

    private App app;

    @Before
    public void load() throws Exception {
        app = Launch.loadCity();
    }

    @Test
    public void scores() {
        // Letter case, surrounding spaces and a hyphen in place of a space do not lower the score.
        assertEquals(100, Strings.dirtyEqualsPercents(" Old Town ", "old town"), 0);
        assertEquals(100, Strings.dirtyEqualsPercents("Old-Town", "old town"), 0);
        // 5 of the 7 letters agree, so 500 / 7 ≈ 71.43; a small delta allows for rounding in the
        // double.
        assertEquals(500.0 / 7, Strings.dirtyEqualsPercents("stadion", "Stadium"), 1e-9);
        // A four-letter phrase against a five-letter name scores 0, unlike the near miss above.
        assertEquals(0, Strings.dirtyEqualsPercents("park", "Parks"), 0);
        // Start matching compares the name with the phrase's beginning, so the rest of the phrase
        // costs nothing.
        assertEquals(100, Strings.dirtyEqualsAtStartPercents("Northfield", "northfield to airport"), 0);
        // "airpart" agrees with "Airport" in 6 of 7 letters: 600 / 7 ≈ 85.71.
        assertEquals(600.0 / 7, Strings.dirtyEqualsAtEndPercents("Airport", "northfield to airpart"), 1e-9);
        // A phrase shorter than the name scores 0 even though it matches the name's beginning.
        assertEquals(0, Strings.dirtyEqualsAtStartPercents("Lighthouse", "light"), 0);
    }

    @Test
    public void spokenStation() throws Exception {
        // 5 of 7 letters: just above 70
        assertEquals(3010402L, (long) Strings.getBestVoiceStation(phrase("stadion"), app.getStations(), null).getId().getId());
        // A phrase matching nothing returns null, with no exception thrown.
        assertNull(Strings.getBestVoiceStation(phrase("xyz"), app.getStations(), null));
        app.getS24Database().putFavStation(3010203L, "Home");
        // Only when the favourites are passed does the favourite name "Home" reach its station,
        // 3010203; the calls above pass null for them.
        assertEquals(3010203L, (long) Strings.getBestVoiceStation(phrase("home"), app.getStations(), app.getFavStations()).getId().getId());
    }

    @Test
    public void spokenRoutePair() throws Exception {
        // A favourite route is stored as well, yet the spoken pair of station names still decides
        // the result.
        app.getS24Database().putFavRoute(3010301L, 3010204L, "Seaside walk");
        final StationType from = new StationType();
        final StationType to = new StationType();
        Strings.getBestVoiceRouteStations(from, to, phrase("Northfield to Airport"), app.getStations(),
                app.getFavStations(), app.getFavRoutes());
        // Both ids are read from the objects passed in, which the call fills.
        assertEquals("3010101 3010403", from.getId().getId() + " " + to.getId().getId());
    }

    @Test
    public void spokenFavouriteRoute() throws Exception {
        app.getS24Database().putFavRoute(3010403L, 3010101L, "Going home");
        final StationType from = new StationType();
        final StationType to = new StationType();
        Strings.getBestVoiceRouteStations(from, to, phrase("xyz"), app.getStations(), app.getFavStations(),
                app.getFavRoutes());
        // With no match the call leaves from without an id.
        assertNull(from.getId());
        Strings.getBestVoiceRouteStations(from, to, phrase("going home"), app.getStations(), app.getFavStations(),
                app.getFavRoutes());
        // The favourite route's stored order is kept: from 3010403 to 3010101.
        assertEquals("3010403 3010101", from.getId().getId() + " " + to.getId().getId());
    }

    private static List<String> phrase(final String s) {
        return Collections.singletonList(s);
    }
}
