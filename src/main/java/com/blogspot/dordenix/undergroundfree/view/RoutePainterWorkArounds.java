package com.blogspot.dordenix.undergroundfree.view;

import com.blogspot.dordenix.undergroundfree.jaxb.FavRoute;
import com.blogspot.dordenix.undergroundfree.jaxb.MapPositionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds manually set intermediate points for route segments which can't be drawn as one straight line.<br/>
 * RoutePainter draws such a segment as a chain of straight arrows through these points.
 *
 */
public final class RoutePainterWorkArounds {
    /**
     * Keys are built fresh for every lookup, so matches depend on FavRoute comparing by its ids.
     * The value lists hold the points in order from the first id toward the second.
     */
    private final Map<FavRoute, List<MapPositionType>> waPoints;

    /**
     * Registers intermediate points for known segments, in both directions.
     */
    public RoutePainterWorkArounds() {
        waPoints = new HashMap<FavRoute, List<MapPositionType>>();

        // Repeated calls for the same pair extend one chain in call order, so points must be
        // listed from the first id toward the second. Example: the three 1010609/1010610 calls
        // form a chain of three points.
        putNewWaPoint(2010109L, 2010110L, 517L, 755L);
        putNewWaPoint(2010110L, 2010111L, 674L, 756L);

        putNewWaPoint(2010309L, 2010310L, 834L, 1407L);

        putNewWaPoint(1020304L, 1020305L, 876L, 600L);
        putNewWaPoint(1020305L, 1020306L, 1078L, 899L);

        putNewWaPoint(1020505L, 1020506L, 170L, 522L);
        putNewWaPoint(1020505L, 1020506L, 345L, 776L);
        putNewWaPoint(1020506L, 1020507L, 456L, 776L);
        putNewWaPoint(1020507L, 1020508L, 773L, 1241L);

        putNewWaPoint(1020110L, 1020111L, 751L, 600L);
        putNewWaPoint(1020111L, 1020112L, 629L, 779L);
        putNewWaPoint(1020113L, 1020114L, 376L, 1030L);

        putNewWaPoint(1020404L, 1020405L, 1112L, 778L);
        putNewWaPoint(1020404L, 1020405L, 1271L, 1005L);

        putNewWaPoint(1010605L, 1010606L, 437L, 473L);
        putNewWaPoint(1010606L, 1010607L, 555L, 361L);
        putNewWaPoint(1010607L, 1010608L, 696L, 327L);
        putNewWaPoint(1010607L, 1010608L, 766L, 337L);
        putNewWaPoint(1010609L, 1010610L, 936L, 460L);
        putNewWaPoint(1010609L, 1010610L, 966L, 521L);
        putNewWaPoint(1010609L, 1010610L, 982L, 586L);
        putNewWaPoint(1010610L, 1010611L, 961L, 728L);
        putNewWaPoint(1010611L, 1010612L, 896L, 825L);
        putNewWaPoint(1010611L, 1010612L, 850L, 862L);
        putNewWaPoint(1010601L, 1010602L, 676L, 908L);
        putNewWaPoint(1010602L, 1010603L, 564L, 879L);
        putNewWaPoint(1010602L, 1010603L, 522L, 853L);
        putNewWaPoint(1010603L, 1010604L, 452L, 780L);
        putNewWaPoint(1010604L, 1010605L, 408L, 681L);
        putNewWaPoint(1010604L, 1010605L, 401L, 616L);

        putNewWaPoint(1010309L, 1010310L, 328L, 845L);

        putNewWaPoint(1010808L, 1010809L, 410L, 549L);
        putNewWaPoint(1010810L, 1010811L, 747L, 553L);
        putNewWaPoint(1011012L, 1011013L, 613L, 777L);
        putNewWaPoint(1011013L, 1011014L, 734L, 904L);
        putNewWaPoint(1011105L, 1011106L, 1037L, 730L);

        putNewWaPoint(1010708L, 1010709L, 829L, 362L);
        putNewWaPoint(1010713L, 1010714L, 611L, 895L);
        putNewWaPoint(1010903L, 1010904L, 1080L, 798L);

        putNewWaPoint(1080605L, 1080606L, 437L, 473L);
        putNewWaPoint(1080606L, 1080607L, 555L, 361L);
        putNewWaPoint(1080607L, 1080608L, 696L, 327L);
        putNewWaPoint(1080607L, 1080608L, 766L, 337L);
        putNewWaPoint(1080609L, 1080610L, 936L, 460L);
        putNewWaPoint(1080609L, 1080610L, 966L, 521L);
        putNewWaPoint(1080609L, 1080610L, 982L, 586L);
        putNewWaPoint(1080610L, 1080611L, 961L, 728L);
        putNewWaPoint(1080611L, 1080612L, 896L, 825L);
        putNewWaPoint(1080611L, 1080612L, 850L, 862L);
        putNewWaPoint(1080601L, 1080602L, 676L, 908L);
        putNewWaPoint(1080602L, 1080603L, 564L, 879L);
        putNewWaPoint(1080602L, 1080603L, 522L, 853L);
        putNewWaPoint(1080603L, 1080604L, 452L, 780L);
        putNewWaPoint(1080604L, 1080605L, 408L, 681L);
        putNewWaPoint(1080604L, 1080605L, 401L, 616L);

        putNewWaPoint(1080309L, 1080310L, 328L, 845L);

        putNewWaPoint(1080808L, 1080809L, 410L, 549L);
        putNewWaPoint(1080810L, 1080811L, 747L, 553L);
        putNewWaPoint(1081012L, 1081013L, 613L, 777L);
        putNewWaPoint(1081013L, 1081014L, 734L, 904L);
        putNewWaPoint(1081105L, 1081106L, 1037L, 730L);

        putNewWaPoint(1080708L, 1080709L, 829L, 362L);
        putNewWaPoint(1080713L, 1080714L, 611L, 895L);
        putNewWaPoint(1080903L, 1080904L, 1080L, 798L);

        putNewWaPoint(1090304L, 1090305L, 876L, 600L);
        putNewWaPoint(1090305L, 1090306L, 1078L, 899L);

        putNewWaPoint(1090505L, 1090506L, 170L, 522L);
        putNewWaPoint(1090505L, 1090506L, 345L, 776L);
        putNewWaPoint(1090506L, 1090507L, 456L, 776L);
        putNewWaPoint(1090507L, 1090508L, 773L, 1241L);

        putNewWaPoint(1090110L, 1090111L, 751L, 600L);
        putNewWaPoint(1090111L, 1090112L, 629L, 779L);
        putNewWaPoint(1090113L, 1090114L, 376L, 1030L);

        putNewWaPoint(1090404L, 1090405L, 1112L, 778L);
        putNewWaPoint(1090404L, 1090405L, 1271L, 1005L);
    }

    /**
     * Returns intermediate points for the segment between two stations.
     *
     * @param apId station id
     * @param bpId station id
     * @return NULL - there are no intermediate points. Otherwise, the points to draw the segment through.
     */
    public List<MapPositionType> getAdditionalWaPoints(Long apId, Long bpId) {
        // Returns the stored list itself, not a copy. Changing it would change every later drawing
        // of that segment.
        FavRoute fv = new FavRoute(null, apId, bpId);
        return waPoints.get(fv);
    }

    /**
     * Adds ONE 'additional' WayPoint between 2 stations-chain-neighbours.
     *
     * @param stationAId
     *            - first station in pair
     * @param stationBId
     *            - second station in pair
     * @param x
     *            - 'work-around' point X
     * @param y
     *            - 'work-around' point Y
     */
    private void putNewWaPoint(Long stationAId, Long stationBId, Long x, Long y) {
        // first finds two WAY POINTS in map. If found, just add an 'additional' point to them
        // In other case - create new chain and bind them

        FavRoute aToBLine = new FavRoute(null, stationAId, stationBId);
        FavRoute bToALine = new FavRoute(null, stationBId, stationAId);

        // The same point object goes into both direction lists.
        MapPositionType pointBetweenAB = new MapPositionType();

        pointBetweenAB.setX(x);
        pointBetweenAB.setY(y);

        List<MapPositionType> ffRouteWayPoints = waPoints.get(aToBLine);
        List<MapPositionType> fwRouteWayPoints = waPoints.get(bToALine);


        // Both directions are created together, so either both chains exist or none.
        if (ffRouteWayPoints == null || fwRouteWayPoints == null) {
            List<MapPositionType> ffMpList = new ArrayList<MapPositionType>();
            List<MapPositionType> fwMpList = new ArrayList<MapPositionType>();

            ffMpList.add(pointBetweenAB);
            waPoints.put(aToBLine, ffMpList);

            fwMpList.add(pointBetweenAB);
            waPoints.put(bToALine, fwMpList);
        } else { // Extension. We DON'T create new line & ends, we EXTEND existing line.
            ffRouteWayPoints.add(pointBetweenAB);
            // Appending forward and inserting at 0 backward keeps the reverse chain mirrored.
            // Example: P1 then P2 gives A→B [P1, P2] and B→A [P2, P1].
            fwRouteWayPoints.add(0, pointBetweenAB);
        }
    }
}
