/*
 * Tests the store of favourite stations, favourite routes and closed walks, taken fresh from
 * Launch.loadCity before each test. Each test writes entries, reads them back through the single
 * getters and the list getter, then deletes one. Favourite names must be unique within a city: a
 * clash throws NotUniqueException and stores nothing, while the same name in city 302 is accepted
 * and left out of the list. A second put for the same key replaces the name, and the expected
 * lists are in name order.
 */
package com.blogspot.dordenix.undergroundfree.database;


import com.blogspot.dordenix.undergroundfree.Launch;
import com.blogspot.dordenix.undergroundfree.exception.NotUniqueException;
import com.blogspot.dordenix.undergroundfree.jaxb.ClosedWalk;
import com.blogspot.dordenix.undergroundfree.jaxb.FavRoute;
import com.blogspot.dordenix.undergroundfree.jaxb.FavStation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** Favourites and closed walks of city 301 (station ids 3010000-3020000); 3020101 is in city 302. */
@RunWith(RobolectricTestRunner.class)
public class SubwayDatabaseTest {

    private SubwayDatabase db;

    @Before
    public void load() throws Exception {
        // The field is reassigned before every test, so no test sees a store left by another test.
        db = Launch.loadCity().getS24Database();
    }

    @Test
    public void favStations() throws Exception {
        db.putFavStation(3010101L, "Home");
        // Putting the same station with the same name again is accepted without
        // NotUniqueException.
        db.putFavStation(3010101L, "Home");
        try {
            db.putFavStation(3010403L, "Home");
            fail("a second station named Home in the city");
        } catch (NotUniqueException e) {
            // The refused put stores nothing for 3010403.
            assertNull(db.getOneFavStation(3010403L));
        }
        // Home is already used in city 301, yet this succeeds because the station is in city 302.
        db.putFavStation(3020101L, "Home");
        db.putFavStation(3010403L, "Flight");
        // This renames 3010101, so the list below still holds one entry for it, now Bed.
        db.putFavStation(3010101L, "Bed");
        final List<FavStation> list = db.getFavStationsList();
        assertEquals("[FavStation{favName='Bed', stationId=3010101}, FavStation{favName='Flight', stationId=3010403}]",
                list.toString());
        db.deleteFavStation(3010101L);
        assertNull(db.getOneFavStation(3010101L));
        // Only Flight for 3010403 remains.
        assertEquals(1, db.getFavStationsList().size());
    }

    @Test
    public void favRoutes() throws Exception {
        db.putFavRoute(3010101L, 3010403L, "Trip");
        // Same ordered pair, so Trip is replaced by Flight.
        db.putFavRoute(3010101L, 3010403L, "Flight");
        try {
            // The reversed pair is a separate key, but Flight is already taken in this city.
            db.putFavRoute(3010403L, 3010101L, "Flight");
            fail("the way back named Flight too");
        } catch (NotUniqueException e) {
            assertNull(db.getOneFavRoute(3010403L, 3010101L));
        }
        db.putFavRoute(3010403L, 3010101L, "Back");
        db.putFavRoute(3020101L, 3020102L, "Flight");
        final List<FavRoute> list = db.getFavRoutesList();
        assertEquals("[FavRoute{favName='Back', stationAId=3010403, stationBId=3010101}, "
                + "FavRoute{favName='Flight', stationAId=3010101, stationBId=3010403}]", list.toString());
        db.deleteFavRoute(3010101L, 3010403L);
        assertNull(db.getOneFavRoute(3010101L, 3010403L));
        // Deleting A to B leaves the B to A route untouched.
        assertEquals("Back", db.getOneFavRoute(3010403L, 3010101L).getFavName());
    }

    @Test
    public void closedWalks() {
        db.putClosedWalk(3010104L, 3010201L, "Theatre - Opera");
        db.putClosedWalk(3010104L, 3010201L, "Closed");
        // Closed walks are keyed by ordered pair as well, so both directions stay stored.
        db.putClosedWalk(3010201L, 3010104L, "Opera - Theatre");
        final List<ClosedWalk> list = db.getClosedWalksList();
        assertEquals("[ClosedWalk{favName='Closed', stationAId=3010104, stationBId=3010201}, "
                + "ClosedWalk{favName='Opera - Theatre', stationAId=3010201, stationBId=3010104}]", list.toString());
        db.deleteClosedWalk(3010104L, 3010201L);
        assertNull(db.getOneClosedWalk(3010104L, 3010201L));
        assertEquals(1, db.getClosedWalksList().size());
    }
}
