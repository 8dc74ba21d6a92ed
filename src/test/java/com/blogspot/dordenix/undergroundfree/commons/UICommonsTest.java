package com.blogspot.dordenix.undergroundfree.commons;


import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.Launch;
import com.blogspot.dordenix.undergroundfree.jaxb.Way;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Where to board, on the best routes of the shipped city: the transfer's positions (Theatre 4,5 to
 * the Circle Line; Opera 1,2 to the Red Line) or the last station's exit (University 2,3;
 * Northfield 1), mirrored (p to 6 - p) when the station ids fall along the ride.
 */
@RunWith(RobolectricTestRunner.class)
public class UICommonsTest {

    @Test
    public void trainIconAtEachStationOfARoute() throws Exception {
        final App app = Launch.loadCity();
        // Northfield ... Theatre, walk to Opera, University
        assertEquals(Arrays.asList("train_4_5", null, null, null, "train_2_3", null), icons(app, 3010101L, 3010202L));
        // University, Opera, walk to Theatre ... Northfield
        assertEquals(Arrays.asList("train_4_5", null, "train_5", null, null, null), icons(app, 3010202L, 3010101L));
        // Theatre ... Northfield: the exit only
        assertEquals(Arrays.asList("train_5", null, null, null), icons(app, 3010104L, 3010101L));
        // Old Town has no exit positions
        assertEquals(Arrays.asList(null, null), icons(app, 3010104L, 3010103L));
    }

    /** The icon of each way of the best route, each one a drawable of the app. */
    private static List<String> icons(final App app, final long fromId, final long toId) {
        final Way route = new RouteBuilder(SubwaySearch.findStationById(fromId, app.getStations()),
                SubwaySearch.findStationById(toId, app.getStations()), app.getCurCity()).findRoutes().get(0);
        final List<String> rv = new ArrayList<>();
        for (Way way = route.getFirst(); way != null; way = way.getNext()) {
            final String icon = UICommons.getTrainIcon(way);
            if (icon != null) {
                assertNotEquals(0, app.getResources().getIdentifier(icon, "drawable", app.getPackageName()));
            }
            rv.add(icon);
        }
        return rv;
    }
}
