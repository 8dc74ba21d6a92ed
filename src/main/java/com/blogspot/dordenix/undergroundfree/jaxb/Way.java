package com.blogspot.dordenix.undergroundfree.jaxb;

import android.content.res.Resources;

import com.blogspot.dordenix.undergroundfree.R;
import com.blogspot.dordenix.undergroundfree.commons.RouteBuilder;
import com.blogspot.dordenix.undergroundfree.commons.SubwaySearch;
import com.blogspot.dordenix.undergroundfree.exception.AlreadyInRouteException;
import com.blogspot.dordenix.undergroundfree.exception.NotLinkedException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Class provides way (route) construction logic. Represent route as double linked list of stations.
 * Does not xml mapped.
 * <p>
 * Methods which add / delete ways are not thread safe. So, never pass methods one instance of way
 * in different threads.
 *
 * @see RouteBuilder
 */
public final class Way implements Serializable, Comparable<Way> {

    private static final long serialVersionUID = 6175555586581207808L;

    private Way previous = null;

    /**
     * Each go time and walk flag describes the link to that neighbor. Null means there is no link
     * on that side.
     */
    private Long prevGoTime = null;

    private Boolean prevWalkTransit = null;

    private Way next = null;

    private Long nextGoTime = null;

    private Boolean nextWalkTransit = null;

    private final StationType station;

    private final LineType line;

    // Private constructor for suppressing default
    private Way() {
        station = null;
        line = null;
    }

    /**
     * Constructor. If this is start way, call this constructor, then use {@link #addNext(Way)} to building route.
     *
     * @param stat route start station
     * @param yml  subway data
     */
    public Way(final StationType stat, final CountriesType yml) {
        this.station = stat;
        // The line is looked up from the subway data. The copy constructors take it as given
        // instead.
        this.line = SubwaySearch.findLineOfStation(station, yml);
    }

    /**
     * Constructor for copying way
     *
     * @param stat station of this way
     * @param ln   line of this way
     */
    public Way(final StationType stat, final LineType ln) {
        this.station = stat;
        this.line = ln;
    }

    /**
     * Shallow copy-constructor.
     *
     * @param other other way
     */
    public Way(final Way other) {
        // Only the station and line are copied. The new way has no neighbors, times or walk flags.
        station = other.station;
        line = other.line;
    }

    /**
     * Method links next way to current one. Register itself as previous way for added.
     *
     * @param nextWay next way
     * @throws AlreadyInRouteException route building error
     * @throws NotLinkedException      route building error
     */
    public void addNext(final Way nextWay) throws AlreadyInRouteException, NotLinkedException {
        /* Added way already must not present in current route*/
        if (isAlreadyInRoute(nextWay)) {
            throw new AlreadyInRouteException("Station already present in route!");
        }

        // In-line links are checked first, so if a pair has both kinds of link, the step counts as
        // a ride, not a walk.
        final List<LinkType> lineLinks = station.getLinkedToStation();
        final List<LinkType> transLinks = station.getTransitionToStation();
        // Searching in line transitions
        if (lineLinks != null) {
            for (final LinkType link : lineLinks) {
                if (!link.isDisabled() && nextWay.getStation().getId().equals(link.getLinkedTo())) {
                    // The time and walk flag are stored on both ends so the chain reads the same
                    // in either direction.
                    nextWalkTransit = false;
                    nextGoTime = link.getTransitTimeSeconds();
                    nextWay.prevWalkTransit = false;
                    nextWay.prevGoTime = nextGoTime;
                    break;
                }
            }
        }
        // Searching in pedestrian / green transitions
        if (transLinks != null && nextWalkTransit == null) {
            // This loop is reached only when no enabled in-line link matched.
            for (final LinkType link : transLinks) {
                if (!link.isDisabled() && nextWay.getStation().getId().equals(link.getLinkedTo())) {
                    nextWalkTransit = true;
                    nextGoTime = link.getTransitTimeSeconds();
                    nextWay.prevWalkTransit = true;
                    nextWay.prevGoTime = nextGoTime;
                    break;
                }
            }
        }

        // Route and deepCopy call this on the last way, where nextWalkTransit starts null, so null
        // here means no enabled link matched.
        if (nextWalkTransit == null) {
            throw new NotLinkedException("Adding station not linked with last in route!");
        }

        // Ways are linked only after every check passes, so a failed add leaves both chains
        // untouched.
        this.next = nextWay;
        this.next.previous = this;
    }

    /**
     * Method search if station is present in route.
     *
     * @param testedWayPoint - Station to check for presence in current route
     * @return true - if station already present in route
     */
    private boolean isAlreadyInRoute(final Way testedWayPoint) {
        boolean result;
        // Walks backward from this way only. On the last way that covers the whole route. Stations
        // are compared by id.
        Way current = this;
        while (true) {
            if (current != null) {
                if (current.getStation().getId().equals(testedWayPoint.getStation().getId())) {
                    result = true;
                    break;
                }
                current = current.getPrevious();
            } else {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Method searches station in current route
     *
     * @param stat station to search
     * @return true if station found at route
     */
    public boolean isInRoute(final StationType stat) {
        boolean result;
        // Starts from the first way, so the whole chain is searched from any way in it.
        Way current = getFirst();
        while (true) {
            if (current != null) {
                if (current.getStation().getId().equals(stat.getId())) {
                    result = true;
                    break;
                }
                current = current.getNext();
            } else {
                result = false;
                break;
            }
        }
        return result;
    }

    public Long getPrevGoTime() {
        return prevGoTime;
    }

    public Way getPrevious() {
        return previous;
    }

    public Boolean getPrevWalkTransit() {
        return prevWalkTransit;
    }

    public LineType getLine() {
        return line;
    }

    public StationType getStation() {
        return station;
    }

    public Way getNext() {
        return next;
    }

    public Long getNextGoTime() {
        return nextGoTime;
    }

    public Boolean getNextWalkTransit() {
        return nextWalkTransit;
    }

    /**
     * Delete specified ways count from end to start.
     *
     * @param count ways to delete
     * @return end of cut ways sequence
     */
    public Way deleteLastWays(final int count) {
        Way newLastWay = this;
        // Stops at the first way, so a count larger than the route keeps the start. Called on D of
        // A-B-C-D with count 2, B becomes the new last way.
        for (int i = 0; (i < count) && (newLastWay.previous != null); newLastWay = newLastWay.previous, i++) {
            continue;
        }

        if (newLastWay.next != null) {
            // Cuts the back link so the removed tail no longer points into the route.
            newLastWay.next.previous = null;
        }
        newLastWay.next = null;
        // Clears the link data so addNext can link this way again.
        newLastWay.nextGoTime = null;
        newLastWay.nextWalkTransit = null;
        return newLastWay;
    }

    public Way getLast() {
        Way way = this;
        while (true) {
            if (way.next != null) {
                way = way.next;
            } else {
                break;
            }
        }
        return way;
    }

    public Way getFirst() {
        Way way = this;
        while (true) {
            if (way.previous != null) {
                way = way.previous;
            } else {
                break;
            }
        }
        return way;
    }

    public int getRouteSize() {
        // Counts stations, not links, so a route with only the start has size 1.
        int size = 1;

        Way first = getFirst();
        while (first.next != null) {
            first = first.next;
            size++;
        }
        return size;
    }

    /**
     * Sums each link's time once from its leading way. The last way's null is skipped. Links of
     * 120 and 90 seconds give 210.
     */
    public Long getRouteTimeSecs() {
        Long time = 0L;

        Way first = getFirst();
        if (first.getNextGoTime() != null) {
            time += first.getNextGoTime();
        }
        while (first.next != null) {
            first = first.next;
            if (first.getNextGoTime() != null) {
                time += first.getNextGoTime();
            }
        }
        return time;
    }

    public int getRouteTransitWalksCount() {
        int count = 0;

        Way first = getFirst();
        // A walk link counts once, on its leading way.
        if (first.getNextWalkTransit() != null && first.getNextWalkTransit()) {
            count++;
        }
        while (first.next != null) {
            first = first.next;
            if (first.getNextWalkTransit() != null && first.getNextWalkTransit()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Deep copy of route: builds a new chain of ways for the same stations.
     *
     * @param yml subway data
     * @return deep copy of current route
     */
    public Way deepCopy(final CountriesType yml) {
        Way first = getFirst();
        // Rebuilds through addNext, so times and walk flags come from the given data. A link that
        // no longer holds there becomes IllegalStateException.
        final Way newWay = new Way(first.getStation(), yml);
        while (first.next != null) {
            first = first.next;
            try {
                newWay.getLast().addNext(new Way(first.getStation(), yml));
            } catch (AlreadyInRouteException e) {
                throw new IllegalStateException(e);
            } catch (NotLinkedException e) {
                throw new IllegalStateException(e);
            }
        }
        return newWay;
    }

    @Override
    public boolean equals(final Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if ((o == null) || (getClass() != o.getClass())) {
            result = false;
        } else {
            final Way way = (Way) o;

            // next.equals recurses down the chain, so ways are equal only if all following
            // stations and lines match. previous is ignored.
            result = (line != null ? line.equals(way.line) : way.line == null)
                    && (station != null ? station.equals(way.station) : way.station == null)
                    && (next != null ? next.equals(way.next) : way.next == null);
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = station != null ? station.hashCode() : 0;
        result = 31 * result + (line != null ? line.hashCode() : 0);
        // Hashes the whole following chain, matching equals.
        result = 31 * result + (next != null ? next.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(final Way o) {
        // Compares whole-route times, which are computed from the first way whichever way in the
        // chain is used.
        return this.getRouteTimeSecs().compareTo(o.getRouteTimeSecs());
    }

    public double getRouteDistanceMetres() {
        double dist = 0;

        // Sums the leg lengths from the second way onward, so a single-station route gives 0.
        for (Way first = getFirst().getNext(); first != null; first = first.next) {
            final GpsPositionType coord1 = first.getPrevious().getStation().getGps();
            final GpsPositionType coord2 = first.getStation().getGps();

            final double curDist = RouteBuilder.getDistanceMetresByGps(coord1, coord2);
            dist += curDist;
        }

        return dist;
    }

    /**
     * Method to journey to sms for route sharing.
     *
     * @param res android resources
     * @return route description in string
     */
    public String buildSms(final Resources res) {
        final StringBuilder sms = new StringBuilder(res.getString(R.string.send_route_email_msg1));

        // Numbering starts at 2, so i still being 2 after the loop means the route has no walk
        // links.
        int i = 2;
        /* Route accent on line changes, that belong to single station and travel in line to another transit
                 station */
        Way first = getFirst();
        sms.append(res.getString(R.string.send_route_email_msg2)).append(first.getStation().getName().getName())
                .append('(').append(first.getLine().getName().getName()).
                append(res.getString(R.string.send_route_email_msg3));
        while (first != null) {
            // A walk leaving a station that was reached by riding first emits the ride step to
            // that station. The start way's prevWalkTransit is null, so it never matches.
            if ((first.nextWalkTransit != null && first.nextWalkTransit) && (first.prevWalkTransit != null && !first.prevWalkTransit)) {
                sms.append(i).append(res.getString(R.string.send_route_email_msg4)).
                        append(first.getStation().getName().getName()).append('\n');
                i++;
            }
            if (first.nextWalkTransit != null && first.nextWalkTransit) {
                sms.append(i).append(res.getString(R.string.send_route_email_msg5)).
                        append(first.next.getStation().getName().getName()).append('(').
                        append(first.next.getLine().getName().getName()).
                        append(res.getString(R.string.send_route_email_msg3));
                i++;
            }

            first = first.next;
        }

        if (i == 2) {
            sms.append(res.getString(R.string.send_route_email_msg6)).
                    append(getLast().getStation().getName().getName()).append('\n');
            sms.append(res.getString(R.string.send_route_email_msg7));
        } else {
            // If the last station was reached by riding, a final ride step is emitted before the
            // closing line.
            if (getLast().prevWalkTransit != null && !(getLast().prevWalkTransit)) {
                sms.append(i).append(res.getString(R.string.send_route_email_msg4)).
                        append(getLast().getStation().getName().getName()).append('\n');
                i++;
            }
            sms.append(i).append(res.getString(R.string.send_route_email_msg8));
        }
        return sms.toString();
    }

    /**
     * Method finds the bounding box of route stations on the map.
     *
     * @param ap receives minimal x and y
     * @param bp receives maximal x and y
     */
    public void findBorderPoints(final MapPositionType ap, final MapPositionType bp) {
        Way first = getFirst();
        // The starting bounds assume map coordinates between 0 and 10000. The route always has at
        // least one way, so both points are always set.
        long minX = 10000;
        long minY = 10000;
        long maxX = 0;
        long maxY = 0;
        while (first != null) {
            final MapPositionType pos = first.getStation().getMap();
            if (pos.getX() < minX) {
                minX = pos.getX();
            }
            if (pos.getX() > maxX) {
                maxX = pos.getX();
            }
            if (pos.getY() < minY) {
                minY = pos.getY();
            }
            if (pos.getY() > maxY) {
                maxY = pos.getY();
            }
            first = first.next;
        }
        ap.setX(minX);
        ap.setY(minY);
        bp.setX(maxX);
        bp.setY(maxY);
    }
}
