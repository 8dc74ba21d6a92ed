/*
 * Checks two things. Tag.fromValue maps the element names the parser knows and throws
 * VersionTooOldException for any it does not. Then the shipped XML resource is parsed into
 * countries and cities. For the first city, the stations' map coordinates, GPS values, exit
 * positions, transfers and walk times are compared with the file, along with the first map object.
 * Positions come back as sorted sets, and a missing transfer or exit reads as null.
 */
package com.blogspot.dordenix.undergroundfree.parsers;

import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.R;
import com.blogspot.dordenix.undergroundfree.commons.SubwaySearch;
import com.blogspot.dordenix.undergroundfree.enums.Tag;
import com.blogspot.dordenix.undergroundfree.exception.VersionTooOldException;
import com.blogspot.dordenix.undergroundfree.jaxb.CityType;
import com.blogspot.dordenix.undergroundfree.jaxb.MapObjects;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;
import com.blogspot.dordenix.undergroundfree.jaxb.TransitType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** The shipped map data (res/xml/underground.xml) as parsed, and elements the parser does not know. */
@RunWith(RobolectricTestRunner.class)
public class SubwaysXmlParserTest {

    @Test
    public void unknownElementIsTooOld() throws Exception {
        assertEquals(Tag.TRANSITION_TO_STATION, Tag.fromValue("transition-to-station"));
        // Station differs from a known name only in case, so the lookup is case-sensitive.
        for (final String name : Arrays.asList("platform", "Station")) {
            try {
                Tag.fromValue(name);
                fail(name);
            } catch (VersionTooOldException e) {
                // map data newer than the program
            }
        }
    }

    @Test
    public void positionsAsInTheFile() throws Exception {
        final App app = (App) RuntimeEnvironment.getApplication();
        // The first city of the first country is the one under test.
        final CityType city = new SubwaysXmlParser(app.getResources(), R.xml.underground, null, app)
                .getCountries().getCountry().get(0).getCity().get(0);
        final List<StationType> stations = city.getSubway().receiveAllStations();
        // The station list of the whole city holds 14 stations in the shipped file.
        assertEquals(14, stations.size());

        final StationType northfield = SubwaySearch.findStationById(3010101L, stations);
        // x and y are joined with a space so that one string comparison checks both.
        assertEquals("80 420", northfield.getMap().getX() + " " + northfield.getMap().getY());
        // Float values are compared with a tolerance of 1e-5.
        assertEquals(55.895f, northfield.getGps().getLatitude().getLatitude(), 1e-5f);
        assertEquals(40.04f, northfield.getGps().getLongitude().getLongitude(), 1e-5f);
        assertEquals(new TreeSet<>(Arrays.asList(1)), northfield.getExit().getPositions());
        // A station with no transfer has a null transit, not an empty list.
        assertNull(northfield.getTransit());

        final StationType theatre = SubwaySearch.findStationById(3010104L, stations);
        assertEquals("360 80", theatre.getMap().getX() + " " + theatre.getMap().getY());
        assertEquals(55.98f, theatre.getGps().getLatitude().getLatitude(), 1e-5f);
        assertEquals(40.18f, theatre.getGps().getLongitude().getLongitude(), 1e-5f);
        assertNull(theatre.getExit());
        assertEquals(Arrays.asList(transit(30102L, 4, 5)), theatre.getTransit());
        // no walk time given: the file's 240 s
        assertEquals(Long.valueOf(240), theatre.getTransitionToStation().get(0).getTransitTimeSeconds());

        assertEquals(Arrays.asList(transit(30104L, 1, 2, 3)),
                SubwaySearch.findStationById(3010303L, stations).getTransit());
        // A station may have several exit positions, here 1 and 5.
        assertEquals(new TreeSet<>(Arrays.asList(1, 5)),
                SubwaySearch.findStationById(3010302L, stations).getExit().getPositions());

        // Map objects are read from the city, separately from its stations.
        final MapObjects station = city.getMapObjects().get(0);
        assertEquals("Central Station 240 360", station.getName() + " " + station.getX() + " " + station.getY());
        // The first property of the map object carries its timetable address and is read through
        // getFavName.
        assertEquals("http://www.example.com/novograd/timetable", station.getProperties().get(0).getFavName());
    }

    /**
     * Builds the expected transfer. Positions go into a TreeSet, so their order does not matter
     * and repeated values collapse.
     */
    private static TransitType transit(final Long toLine, final Integer... positions) {
        final TransitType tt = new TransitType();
        tt.setToLine(toLine);
        tt.setPositions(new TreeSet<>(Arrays.asList(positions)));
        return tt;
    }
}
