package com.blogspot.dordenix.undergroundfree.commons;

import com.blogspot.dordenix.undergroundfree.exception.AlreadyInRouteException;
import com.blogspot.dordenix.undergroundfree.exception.FinishedException;
import com.blogspot.dordenix.undergroundfree.exception.NotLinkedException;
import com.blogspot.dordenix.undergroundfree.jaxb.CountriesType;
import com.blogspot.dordenix.undergroundfree.jaxb.GpsPositionType;
import com.blogspot.dordenix.undergroundfree.jaxb.IdType;
import com.blogspot.dordenix.undergroundfree.jaxb.LineType;
import com.blogspot.dordenix.undergroundfree.jaxb.LinkType;
import com.blogspot.dordenix.undergroundfree.jaxb.Route;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;
import com.blogspot.dordenix.undergroundfree.jaxb.Way;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * build route of subway
 */
public final class RouteBuilder {

  private final Route route;
  private final CountriesType coutries;

  public RouteBuilder(
    StationType startStation,
    StationType finishStation,
    CountriesType coutriesLink) {
    this.coutries = coutriesLink;
    this.route = new Route(startStation, finishStation, coutries);
  }

  /**
   * manifold realisation of searching the route
   * exclude trash routes
   *
   * @return List<Way>
   */
  public List<Way> findRoutes() {
    // The three cases (same line, directly intersecting lines, lines joined by one transit line)
    // are exclusive; anything else falls to the triple-line search.
    boolean isIntersectedIn1TransitionOnly;
    boolean isTransitionedIn1Only;

    List<Way> rv = new ArrayList<>();
    boolean isSameLine = route.isSameLine();
    if ((!isSameLine)
      && (SubwaySearch.isIntersect(
      route.getStartLine(),
      route.getFinishLine()))) {
      isIntersectedIn1TransitionOnly = true;
    } else {
      isIntersectedIn1TransitionOnly = false;
    }
    if ((!isSameLine) && (!isIntersectedIn1TransitionOnly)) {
      if (!SubwaySearch.getTransitsLinesIds(
          route.getStartLine(),
          route.getFinishLine()
        ).isEmpty()) {
        isTransitionedIn1Only = true;
      } else {
        isTransitionedIn1Only = false;
      }
    } else {
      isTransitionedIn1Only = false;
    }
    if (isSameLine) {
      findSameLineRoutes(
        rv,
        route.getStartStation(),
        route.getFinishStation(),
        route.getStartLine());
      SubwaySearch.removeTrashRoutes(rv);
      Collections.sort(rv);
    } else if (isIntersectedIn1TransitionOnly) {
      findIntersectedLinesRoutes(
        rv,
        route.getStartStation(),
        route.getFinishStation(),
        route.getStartLine(),
        route.getFinishLine());
      findTransitedLinesRoutes(
        rv,
        route.getStartStation(),
        route.getFinishStation(),
        route.getStartLine(),
        route.getFinishLine());
      SubwaySearch.removeTrashRoutes(rv);
      Collections.sort(rv);
      // Keeps the 4 best after sorting; subList is a view backed by the sorted list.
      if (rv.size() > 4) {
        rv = rv.subList(0, 4);
      }
    } else if (isTransitionedIn1Only) {
      findTransitedLinesRoutes(
        rv,
        route.getStartStation(),
        route.getFinishStation(),
        route.getStartLine(),
        route.getFinishLine());
      findTripleLinesRoutes(
        rv,
        route.getStartStation(),
        route.getFinishStation(),
        route.getStartLine(),
        route.getFinishLine());
      SubwaySearch.removeTrashRoutes(rv);
      Collections.sort(rv);
      if (rv.size() > 4) {
        rv = rv.subList(0, 4);
      }
    } else {
      findTripleLinesRoutes(
        rv,
        route.getStartStation(),
        route.getFinishStation(),
        route.getStartLine(),
        route.getFinishLine());
      SubwaySearch.removeTrashRoutes(rv);
      Collections.sort(rv);
      if (rv.size() > 4) {
        rv = rv.subList(0, 4);
      }
    }
    return rv;
  }

  /**
   * find routes with next scheme:
   * [Start station on line A]--(A)--
   * [Transition station at line A]--(transition)--
   * [Station at other line]--(transited lines route)--
   * [Finish station on line B]
   * The search may run from the finish side; then the found
   * routes are inverted back.
   *
   * @param rv         List<Way>
   * @param aStat      StationType
   * @param bStat      StationType
   * @param aLine      LineType
   * @param bLine      LineType
   */
  private void findTripleLinesRoutes(
    final List<Way> rv,
    final StationType aStat,
    final StationType bStat,
    final LineType aLine,
    final LineType bLine) {

    // Searches from the line with fewer stations by swapping start and finish, except when the
    // start line id begins with "401".
    boolean inverseRoute =
      (!"401".equals(aLine.getId().getId().toString().substring(0, 3)))
        && (aLine.getStation().size() > bLine.getStation().size());

    List<Way> notInverseble = new ArrayList<>();

    StationType tmpAStat;
    StationType tmpBStat;
    LineType tmpALine;
    LineType tmpBLine;

    if (inverseRoute) {
      tmpAStat = bStat;
      tmpBStat = aStat;
      tmpALine = bLine;
      tmpBLine = aLine;

      // Results already in rv are set aside so only the ones found here get inverted, then
      // restored ahead of them.
      notInverseble.addAll(rv);
      rv.clear();
    } else {
      tmpAStat = aStat;
      tmpBStat = bStat;
      tmpALine = aLine;
      tmpBLine = bLine;
    }

    List<StationType> startALineStations = tmpALine.getStation();
    List<StationType> endALineStations = new ArrayList<>();//Stations of line A having transitions
    List<StationType> endBLineStations = new ArrayList<>();//Stations of other lines, reached from line A
    //map: station of line A -> lines it transits to
    Map<StationType, List<LineType>> twoLineTransitions = new HashMap<>();

    for (StationType oneTransitionStation : startALineStations) {
      List<LinkType> transitionList = oneTransitionStation.getTransitionToStation();
      if (transitionList != null) {
        List<LineType> transitionLines = new ArrayList<>();
        for (LinkType link : transitionList) {
          if (!link.isDisabled()) {
            // Integer division of the linked station id gives the line id, e.g. 12345 / 100 = 123.
            Long cLinkLineId = link.getLinkedTo().getId() / 100L;
            LineType cLink = SubwaySearch.findLineById(cLinkLineId, this.coutries);
            transitionLines.add(cLink);
          }
        }
        twoLineTransitions.put(oneTransitionStation, transitionLines);
        // Only stations with a non-null transition list count, even if every link on them is
        // disabled.
        endALineStations.add(oneTransitionStation);
      }
    }
    //all possible ways to the transition stations of line A
    List<Way> oneTransitionWays = new ArrayList<>();
    //all ways from the other lines to the finish station
    List<Way> twoTransitionWay = new ArrayList<>();
    for (StationType oneTransitionStation : endALineStations) {
      //1. Get routes from the start station to the transition station
      //2. Collect the stations of the other lines linked to it
      findSameLineRoutes(
        oneTransitionWays,
        tmpAStat,
        oneTransitionStation,
        tmpALine);
      List<LineType> linkedToAStation = twoLineTransitions.get(oneTransitionStation);
      if (linkedToAStation != null) {
        for (LineType oneLineExt : linkedToAStation) {
          StationType toB2 =
            SubwaySearch.getBStationOfIntersectedLinesByAStation(
              oneTransitionStation,
              oneLineExt
            );
          endBLineStations.add(toB2);
        }
      }
    }
    //the start station itself is a transition station
    if (endALineStations.contains(tmpAStat)) {
      oneTransitionWays.add(
        new Way(
          tmpAStat,
          tmpALine
        )
      );
    }
    //Find second transition
    for (StationType b2 : endBLineStations) {
      LineType aB2 = SubwaySearch.findLineOfStation(b2, this.coutries);
      // Only stations on lines that reach the finish line through a transit line are searched
      // further.
      if (!SubwaySearch.getTransitsLinesIds(aB2, tmpBLine).isEmpty()) {
        findTransitedLinesRoutes(
          twoTransitionWay,
          b2,
          tmpBStat,
          aB2,
          tmpBLine);
      }
    }
    //add result
    for (Way first : oneTransitionWays) {
      for (Way final2 : twoTransitionWay) {
        boolean isTransit = SubwaySearch.isTransited(
          first.getLast().getStation(),
          final2.getFirst().getStation()
        );
        if (isTransit) {
          // Both parts are deep-copied before joining, because each partial way is combined with
          // many others and must stay unchanged.
          Way tmp = first.getFirst().deepCopy(this.coutries);
          Way tmp2 = final2.getFirst().deepCopy(this.coutries);
          try {
            tmp.getLast().addNext(tmp2.getFirst());
          } catch (AlreadyInRouteException e) {
            // Joining only happens after isTransited succeeded, so a failing addNext means
            // inconsistent data.
            throw new IllegalStateException("Can't be already in route!", e);
          } catch (NotLinkedException e) {
            throw new IllegalStateException("Must be linked!", e);
          }
          rv.add(tmp);
        }
      }
    }
    if (inverseRoute) {
      List<Way> invRv = new ArrayList<>();
      for (Way oneRV : rv) {
        // Walks each route from its last way back through getPrevious, rebuilding it in reverse
        // order from new Way copies.
        Way tmpWay = oneRV.getLast();
        Way invWay = null;
        while (tmpWay != null) {
          if (invWay == null) {
            invWay = new Way(tmpWay);
          } else {
            try {
              invWay.getLast().addNext(new Way(tmpWay));
            } catch (AlreadyInRouteException e) {
              throw new IllegalStateException("Can't be already in route!", e);
            } catch (NotLinkedException e) {
              throw new IllegalStateException("Must be linked!", e);
            }
          }
          tmpWay = tmpWay.getPrevious();
        }
        invRv.add(invWay);
      }
      rv.clear();
      // Earlier results come first, then the inverted routes.
      rv.addAll(notInverseble);
      rv.addAll(invRv);
    }
  }

  /**
   * find routes with next scheme:
   * [Start on line 1 station]--(A)--
   * [Station A At Line 1]--(transit line C)--
   * [Station B At Line 2]--(B)--
   * [Finish on line 2 station]
   *
   * @param rv    List<Way>
   * @param aStat StationType
   * @param bStat StationType
   * @param aLine LineType
   * @param bLine LineType
   */
  private void findTransitedLinesRoutes(
    final List<Way> rv,
    final StationType aStat,
    final StationType bStat,
    final LineType aLine,
    final LineType bLine) {

    List<Way> transLineStartRoutes = new ArrayList<>();
    List<Way> transLineEndRoutes = new ArrayList<>();
    // Each C station is on a transit line that meets both the start and the finish line.
    Set<StationType> transLineEndStations =
      SubwaySearch.getTransitedCStations(aLine, bLine, this.coutries);
    List<StationType> intersectInBStations = new ArrayList<>();

    for (StationType cStation : transLineEndStations) {
      LineType cLine = SubwaySearch.findLineOfStation(cStation, this.coutries);
      findIntersectedLinesRoutes(
        transLineStartRoutes,
        aStat, cStation,
        aLine, cLine
      );
      StationType interStationToLineB =
        SubwaySearch.getBStationOfIntersectedLinesByAStation(cStation, bLine);
      intersectInBStations.add(interStationToLineB);
    }
    //find routes, which can be achieved on line b
    for (StationType fromStation : intersectInBStations) {
      findSameLineRoutes(transLineEndRoutes, fromStation, bStat, bLine);
    }
    // The finish station may itself be where the transit line meets line B; it then needs a
    // one-station way.
    if (intersectInBStations.contains(bStat)) {
      transLineEndRoutes.add(
        new Way(
          bStat,
          bLine
        )
      );
    }
    //connect route
    for (Way fWay : transLineStartRoutes) {
      for (Way sWay : transLineEndRoutes) {
        boolean isIntersect = SubwaySearch.isTransited(
          fWay.getLast().getStation(),
          sWay.getFirst().getStation());
        if (isIntersect) {
          Way tmp = fWay.getFirst().deepCopy(this.coutries);
          Way tmp2 = sWay.getFirst().deepCopy(this.coutries);
          try {
            tmp.getLast().addNext(tmp2.getFirst());
          } catch (AlreadyInRouteException e) {
            throw new IllegalStateException("Can't be already in route!", e);
          } catch (NotLinkedException e) {
            throw new IllegalStateException("Must be linked!", e);
          }
          rv.add(tmp);
        }
      }
    }
  }

  /**
   * find routes with next scheme:
   * [Start station]--(A)--
   * [Station A At Line 1]--(transits lines)--
   * [Station B At Line 2]--(B)--
   * [Finish station]
   *
   * @param rv    List<Way>
   * @param aStat StationType
   * @param bStat StationType
   * @param aLine LineType
   * @param bLine LineType
   */
  private void findIntersectedLinesRoutes(
    final List<Way> rv,
    final StationType aStat,
    final StationType bStat,
    final LineType aLine,
    final LineType bLine) {
    // Intersection stations on line A; each maps to its matching station on line B.
    List<StationType> startStations =
      SubwaySearch.getIntersectedAStations(aLine, bLine);
    List<StationType> finishStations = new ArrayList<>();

    List<Way> startRoutes = new ArrayList<>();
    List<Way> endRoutes = new ArrayList<>();

    for (StationType toStation : startStations) {
      findSameLineRoutes(startRoutes, aStat, toStation, aLine);
      StationType interStationToLineB =
        SubwaySearch.getBStationOfIntersectedLinesByAStation(toStation, bLine);
      finishStations.add(interStationToLineB);
    }
    //the start station itself is an intersection station
    if (startStations.contains(aStat)) {
      startRoutes.add(
        new Way(
          aStat,
          aLine
        )
      );
    }
    //find routes, which can be achieved on line b
    for (StationType fromStation : finishStations) {
      findSameLineRoutes(endRoutes, fromStation, bStat, bLine);
    }
    // Same for the finish station on line B.
    if (finishStations.contains(bStat)) {
      endRoutes.add(
        new Way(
          bStat,
          bLine
        )
      );
    }
    //connect route
    for (Way fWay : startRoutes) {
      for (Way sWay : endRoutes) {
        boolean isIntersect = SubwaySearch.isTransited(
          fWay.getLast().getStation(),
          sWay.getFirst().getStation()
        );
        if (isIntersect) {
          Way tmp = fWay.getFirst().deepCopy(this.coutries);
          Way tmp2 = sWay.getFirst().deepCopy(this.coutries);
          try {
            tmp.getLast().addNext(tmp2.getFirst());
          } catch (AlreadyInRouteException e) {
            throw new IllegalStateException("Can't be already in route!", e);
          } catch (NotLinkedException e) {
            throw new IllegalStateException("Must be linked!", e);
          }
          rv.add(tmp);
        }
      }
    }
  }

  /**
   * recursive search routes to finish station on the same line.
   *
   * @param rv   List<Way>
   * @param aStat StationType
   * @param bStat StationType
   * @param line  LineType
   */
  private void findSameLineRoutes(
    final List<Way> rv,
    final StationType aStat,
    final StationType bStat,
    final LineType line) {
    // Equal start and finish give no routes; callers add a one-station way themselves.
    if (!aStat.equals(bStat)) {
      List<LinkType> aLinked = aStat.getLinkedToStation();
      for (LinkType link : aLinked) {
        if (!link.isDisabled()) {
          IdType linkedId = link.getLinkedTo();
          StationType st =
            SubwaySearch.findStationByIdAtLine(linkedId.getId(), line);
          // Each enabled link starts its own way from aStat, so each direction along the line is
          // tried separately.
          Way way = new Way(aStat, line);
          try {
            addNextSameLine(way, st, bStat, line);
          } catch (FinishedException e) {
            rv.add(way);
          }
        }
      }
    }
  }

  /**
   * recursive search routes to finish station on the same line.
   *
   * @param fullWay      Way
   * @param addedStation StationType
   * @param finishStation      StationType
   * @param line         LineType
   * @throws FinishedException if finished
   */
  private void addNextSameLine(
    final Way fullWay,
    final StationType addedStation,
    final StationType finishStation,
    final LineType line) throws FinishedException {
    // Depth-first step: append the station, stop if it is the finish, otherwise follow its links.
    try {
      fullWay.getLast().addNext(new Way(addedStation, line));
      // Checked after adding, so the finish station is part of the way.
      if (addedStation.getId().equals(finishStation.getId())) {
        throw new FinishedException("Route found !!!");
      }
    } catch (AlreadyInRouteException e) {
      //station already in route: dead end
      return;
    } catch (NotLinkedException e) {
      throw new IllegalStateException("Not linked !!!", e);
    }
    List<LinkType> aLinked = addedStation.getLinkedToStation();
    for (LinkType link : aLinked) {
      if (!link.isDisabled()) {
        IdType linkedId = link.getLinkedTo();
        StationType st =
          SubwaySearch.findStationByIdAtLine(linkedId.getId(), line);
        addNextSameLine(fullWay, st, finishStation, line);
      }
    }
    // Backtracks: removes this station once all its links are explored without reaching the
    // finish.
    fullWay.getLast().deleteLastWays(1);
  }

  /**
   * get distance between coordinates
   *
   * @param c1 GpsPositionType
   * @param c2 GpsPositionType
   * @return double metres to here
   */
  public static double getDistanceMetresByGps(
    GpsPositionType c1,
    GpsPositionType c2) {

    //coordinates in radians
    double c1LatRad =
      Math.toRadians(c1.getLatitude().getLatitude());
    double c1LonRad =
      Math.toRadians(c1.getLongitude().getLongitude());
    double c2LatRad =
      Math.toRadians(c2.getLatitude().getLatitude());
    double c2LonRad =
      Math.toRadians(c2.getLongitude().getLongitude());
    //Earth radius in metres
    double earthRadius = 6.3674446571225E06;

    // Haversine formula: a is the haversine of the central angle, c the angle in radians.
    double a =
      Math.pow(
        Math.sin((c2LatRad - c1LatRad) / 2),
        2
      )
        + Math.cos(c2LatRad)
        * Math.cos(c1LatRad)
        * Math.pow(
        Math.sin((c2LonRad - c1LonRad) / 2),
        2
      );
    double c = 2 * Math.asin(Math.sqrt(a));
    // Arc length on a sphere, e.g. 1 degree of latitude at equal longitude gives about 111 133 m.
    return earthRadius * c;
  }

  /**
   * get direction between coordinates
   *
   * @param c1 GpsPositionType
   * @param c2 GpsPositionType
   * @return int
   * 1 - north
   * 2 - north-east
   * 3 - east
   * 4 - south-east
   * 5 - south
   * 6 - south-west
   * 7 - west
   * 8 - north-west
   */
  public static int getGpsDirectionFrom1to2(
    GpsPositionType c1,
    GpsPositionType c2) {
    float c1Lon = c1.getLongitude().getLongitude();
    float c2Lon = c2.getLongitude().getLongitude();
    float c1Lat = c1.getLatitude().getLatitude();
    float c2Lat = c2.getLatitude().getLatitude();

    // Raw degree differences, longitude not scaled by latitude.
    float dx = c2Lon - c1Lon;
    float dy = c2Lat - c1Lat;

    // A zero difference counts as west or south, so identical points give 5 (south).
    boolean isWest = dx <= 0;
    boolean isEast = dx > 0;
    boolean isNorth = dy > 0;
    boolean isSouth = dy <= 0;

    float adx = Math.abs(dx);
    float ady = Math.abs(dy);

    // Diagonal directions apply when neither difference exceeds three times the other, e.g. dx =
    // 1, dy = 2 gives 2 (north-east).
    boolean isRightLeft = 3 * adx > ady;
    boolean isUpDown = 3 * ady > adx;

    return (isNorth && !isRightLeft)//North - n
      ? 1
      : (isNorth && isEast && isRightLeft && isUpDown) //north&east - ne
      ? 2
      : (isEast && !isUpDown)//East - e
      ? 3
      : (isSouth && isEast && isRightLeft && isUpDown)//south&east - se
      ? 4
      : (isSouth && !isRightLeft) //South - s
      ? 5
      : (isSouth && isWest && isRightLeft && isUpDown)//south&west - sw
      ? 6
      : (isWest && !isUpDown)//West - w
      ? 7
      : 8;//north&west - nw
  }
}
