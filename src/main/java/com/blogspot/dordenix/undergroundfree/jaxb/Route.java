package com.blogspot.dordenix.undergroundfree.jaxb;

import com.blogspot.dordenix.undergroundfree.commons.SubwaySearch;
import com.blogspot.dordenix.undergroundfree.exception.AlreadyInRouteException;
import com.blogspot.dordenix.undergroundfree.exception.FinishedException;
import com.blogspot.dordenix.undergroundfree.exception.NoMoreWaysException;
import com.blogspot.dordenix.undergroundfree.exception.NotLinkedException;

import java.io.Serializable;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Not xml mapped. Class handles route information.
 */
public final class Route implements Serializable {

    private static final long serialVersionUID = -7517657838770350539L;

    private boolean finished = false;

    private final Way route;

    private final StationType startStation;

    private final StationType finishStation;

    /* Roll back breakpoint stack */
    private final Stack<Integer> breakpoints;

    private final LineType startLine;

    private final LineType finishLine;

    // Private constructor for suppressing default
    private Route() {
        route = null;
        startStation = null;
        finishStation = null;
        breakpoints = null;
        startLine = null;
        finishLine = null;
    }

    /**
     * Constructor
     *
     * @param from start station
     * @param to   finish station
     * @param yml  subway data
     */
    public Route(final StationType from, final StationType to, final CountriesType yml) {
        // Start and finish must differ because addNext rejects a station already in the route, so
        // the finish could never be added and the route could never finish.
        if (from == null || to == null || from.equals(to)) {
            throw new IllegalArgumentException("Start or finish station invalid!");
        }
        startStation = from;
        finishStation = to;
        route = new Way(from, yml);
        breakpoints = new Stack<Integer>();

        startLine = SubwaySearch.findLineById(startStation.getId().getId() / 100, yml);
        finishLine = SubwaySearch.findLineById(finishStation.getId().getId() / 100, yml);
    }

    /**
     * Method adds station to route.
     *
     * @param w new way point
     * @throws com.blogspot.dordenix.undergroundfree.exception.NotLinkedException
     *          thrown when added station is not linked with last station in current route
     * @throws com.blogspot.dordenix.undergroundfree.exception.AlreadyInRouteException
     *          thrown when added station already present in route
     * @throws com.blogspot.dordenix.undergroundfree.exception.FinishedException
     *          signal route finished when station equals finish one
     */
    public void addWayPoint(final Way w) throws NotLinkedException, AlreadyInRouteException, FinishedException {
        if (w == null) {
            throw new IllegalArgumentException("Way is null!");
        }
        if (finished) {
            throw new FinishedException("Route finised!");
        }
        // addNext throws before the finish check, so a rejected station leaves both the route and
        // the finished flag unchanged.
        route.getLast().addNext(w);
        if (w.getStation().equals(finishStation)) {
            // The flag is set before throwing. FinishedException here is the normal signal that
            // the finish was reached, and every later call throws it until rollback or truncate.
            finished = true;
            throw new FinishedException("Route finised!");
        }
    }

    public Way getLastWayPoint() {
        return route.getLast();
    }

    public Way getFirstWayPoint() {
        return route.getFirst();
    }

    public int getRouteSize() {
        return route.getRouteSize();
    }

    public boolean isFinished() {
        return finished;
    }

    public StationType getFinishStation() {
        return finishStation;
    }

    public StationType getStartStation() {
        return startStation;
    }

    public void addBreakPoint() {
        // Saves the current size for rollback. With size 3 saved and two stations added (size 5),
        // rollback deletes 2 ways.
        breakpoints.push(getRouteSize());
    }

    /**
     * Rollback last route changes (to last added break point).
     *
     * @throws com.blogspot.dordenix.undergroundfree.exception.NoMoreWaysException
     *          thrown when no more route changes to rollback (roll to 0 point)
     */
    public void rollback() throws NoMoreWaysException {
        int rollDownTo;
        try {
            // Each breakpoint is used once. Popping from an empty stack is reported as
            // NoMoreWaysException.
            rollDownTo = breakpoints.pop();
        } catch (EmptyStackException e) {
            throw new NoMoreWaysException("Rollback can't be done, rollback stack empty!", e);
        }
        // deleteLastWays never goes past the first way, so the start station always stays. The
        // finished flag is cleared even when nothing was removed.
        route.getLast().deleteLastWays(getRouteSize() - rollDownTo);
        finished = false;
    }

    /**
     *  Returns route time in seconds.
     * 
     * @return route time at seconds
     */
    public Long getRouteTimeSecs() {
        return route.getRouteTimeSecs();
    }

    public int getRouteTransitWalksCount() {
        return route.getRouteTransitWalksCount();        
    }

    /**
     * Deep copy of route.
     *
     * @param yml subway data
     * @return deep copy of current route
     * @see Way#deepCopy(com.blogspot.dordenix.undergroundfree.jaxb.CountriesType)
     */
    public Way deepCopy(final CountriesType yml) {
        return route.deepCopy(yml);
    }

    /**
     * Cuts route back to its start station.
     */
    public void truncate() {
        // Deletes all ways but one, leaving only the start station.
        route.getLast().deleteLastWays(route.getRouteSize() - 1);
        finished = false;
    }

    public LineType getStartLine() {
        return startLine;
    }

    public LineType getFinishLine() {
        return finishLine;
    }

    public boolean isSameLine() {
        return (startLine.getId().equals(finishLine.getId()));
    }
}
