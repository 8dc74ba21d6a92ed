package com.blogspot.dordenix.undergroundfree.commons;

import android.location.Location;

import com.blogspot.dordenix.undergroundfree.jaxb.CityType;
import com.blogspot.dordenix.undergroundfree.jaxb.CountriesType;
import com.blogspot.dordenix.undergroundfree.jaxb.CountryType;
import com.blogspot.dordenix.undergroundfree.jaxb.GpsPositionType;
import com.blogspot.dordenix.undergroundfree.jaxb.IdType;
import com.blogspot.dordenix.undergroundfree.jaxb.LatitudeType;
import com.blogspot.dordenix.undergroundfree.jaxb.LineType;
import com.blogspot.dordenix.undergroundfree.jaxb.LinkType;
import com.blogspot.dordenix.undergroundfree.jaxb.LongitudeType;
import com.blogspot.dordenix.undergroundfree.jaxb.MapObjects;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;
import com.blogspot.dordenix.undergroundfree.jaxb.Way;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Класс содержит вспомогательные методы для поиска разных объектов: 
 * стран, городов, линий, станций, объектов карты и маршрутов.
 *
 */
public final class SubwaySearch {
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private SubwaySearch() {
	}


	/**
	 * Scans every city of every country and returns the first whose id matches, or null; cityId
	 * must be non-null because equals is called on it.
	 */
	public static CityType findCityById(Long cityId, CountriesType coutriesLink) {
		List<CountryType> countries = coutriesLink.getCountry();
		for (CountryType country : countries) {
			List<CityType> cities = country.getCity();
			for (CityType city : cities) {
				if (cityId.equals(city.getId().getId())) {
					return city;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Returns the city list of the first country with a matching id, or null when no country
	 * matches.
	 */
	public static List<CityType> findCitiesByCountryId(Long countryId, CountriesType coutriesLink) {
		List<CountryType> countries = coutriesLink.getCountry();
		for (CountryType country : countries) {
			if (country.getId().getId().equals(countryId)) {
				return country.getCity();
			}
		}
		return null;
	}
	
	
	/**
	 * Найти страну в коллекции стран по id.
	 * 
	 * @param countryId - id страны, которую нужно найти.
	 * @param coutriesLink - обертка. Содержит коллекцию стран.
	 * @return искомый объект.
	 */
	public static CountryType findCountryById(Long countryId, CountriesType coutriesLink) {
		List<CountryType> countries = coutriesLink.getCountry();
		for (CountryType country : countries) {
			if (country.getId().getId().equals(countryId)) {
				return country;
			}			
		}
		return null;
	}
	
	
	/**
	 * Найти станцию по id и лайну, в которой она находится.
	 */
	public static StationType findStationByIdAtLine(Long stationId, LineType line) {
		// Linear scan of one line's stations; the first match wins.
		List<StationType> stationsLink = line.getStation();
		for (StationType station : stationsLink) {
			if (station.getId().getId().equals(stationId)) {
				return station;
			}			
		}
		return null;
	}
	
	
	/**
	 * Найти станцию по id.
	 */
	public static StationType findStationById(Long stationId, List<StationType> stationsLink) {
		// Compares each station id to stationId with equals, so a null stationId matches nothing
		// and yields null.
		for (StationType station : stationsLink) {
			if (station.getId().getId().equals(stationId)) {
				return station;
			}			
		}
		return null;
	}
	
	
	/**
	 * Найти ближайшие к точке нажатия на экран станции, чтобы потом из них выбрать станцию с минимальным расстоянием. 
	 * ближних станций с расстоянием менее 35 пикселей от точки нажатия может быть несколько.
	 * 
	 * @param x - x точки нажатия на экран.
	 * @param y - y.
	 * @param scale - масштаб экрана, который применяется к реальным расстояниям между точками станциями.
	 * @param realX  - смещение карты на экране по x.
	 * @param realY - смещение карты на экране по y.
	 * @param stationsLink - список всех станций.
	 * @return - список станций по возрастанию расстояния от точки нажатия.
	 */
	public static List<StationType> findNearestClickedStations(float x, float y, float scale, float realX, float realY, List<StationType> stationsLink) {
		// Keyed by distance so the keys can be sorted, which orders the stations by closeness.
		Map<Float, StationType> nearestStations = new HashMap<Float, StationType>();
		// небольшая добавка, чтобы одинаковые расстояния не затирали друг друга в карте
		float err = 0.001f;
		for (StationType curStation : stationsLink) {
			// Converts map coordinates to screen pixels by scaling, then shifting by the map
			// offset, so they can be compared with the tap point.
			float curStationScreenX = curStation.getMap().getX() * scale + realX;
			float curStationScreenY = curStation.getMap().getY() * scale + realY;
			float curStationDX = Math.abs(x - curStationScreenX);
			float curStationDY = Math.abs(y - curStationScreenY);
			curStationDX *= curStationDX;
			curStationDY *= curStationDY;
			// The growing err term is added before the 35-pixel test, so it also shifts which
			// stations pass the threshold.
			float distance = (float) Math.sqrt(curStationDX + curStationDY) + err;
			if (distance < 35.0f) {
				nearestStations.put(distance, curStation);
			}
			// err grows for every station, including those outside the radius, so two equal raw
			// distances still get different map keys.
			err += 0.001f;
		}
		List<Float> keySet = new ArrayList<Float>(nearestStations.keySet());
		Collections.sort(keySet);
		List<StationType> rv = new ArrayList<StationType>();
		boolean firstPass = true;
		// Set from the smallest key on the first pass; the initial value is only a placeholder.
		float bestDist = Float.MAX_VALUE;
		for (Float key : keySet) {
			if (firstPass) {
				firstPass = false;
				bestDist = key;
			}
			// Keeps stations within 10 pixels of the closest one. Example: keys 4.001, 12.003 and
			// 20.002 give bestDist 4.001 and limit 14.001, so the first two stations are returned.
			// If nothing is within 35 pixels, the list is empty.
			if (key < bestDist + 10) {
				rv.add(nearestStations.get(key));				
			}
		}
		return rv;
	}


	/**
	 * Same distance, tie-break and 10-pixel window as the station search, applied to the city's
	 * map objects. Returns null when the city or its object list is null, but an empty list when
	 * nothing is near.
	 */
	public static List<MapObjects> findNearestClickedMapObjs(float x, float y, float scale, float realX, float realY, CityType curCity) {
		if (curCity == null || curCity.getMapObjects() == null) {
			return null;
		}
		Map<Float, MapObjects> nearestObjects = new HashMap<Float, MapObjects>();
		List<MapObjects> mapObjects = curCity.getMapObjects();
		float err = 0.001f;
		for (MapObjects curObject : mapObjects) {
			float curObjectScreenX = curObject.getX() * scale + realX;
			float curObjectScreenY = curObject.getY() * scale + realY;
			float curObjectDX = Math.abs(x - curObjectScreenX);
			float curObjectDY = Math.abs(y - curObjectScreenY);
			curObjectDX *= curObjectDX;
			curObjectDY *= curObjectDY;
			float distance = (float) Math.sqrt(curObjectDX + curObjectDY) + err;
			if (distance < 35.0f) {
				nearestObjects.put(distance, curObject);
			}
			err += 0.001f;
		}
		List<Float> keySet = new ArrayList<Float>(nearestObjects.keySet());
		Collections.sort(keySet);
		List<MapObjects> rv = new ArrayList<MapObjects>();
		boolean firstPass = true;
		float bestDist = Float.MAX_VALUE;
		for (Float key : keySet) {
			if (firstPass) {
				firstPass = false;
				bestDist = key;
			}
			if (key < bestDist + 10) {
				rv.add(nearestObjects.get(key));				
			}
		}
		return rv;
	}
	
	
	/**
	 * Найти лайн, которому принадлежит станция.
	 * id лайна - это id станции без двух последних цифр.
	 */
	public static LineType findLineOfStation(StationType station, CountriesType coutriesLink) {
		// Integer division drops the last two digits, e.g. 1203 / 100 = 12.
		Long statId = station.getId().getId();
		Long lineId = statId / 100;
		return findLineById(lineId, coutriesLink);
	}
	
	
	/**
	 * Walks every line of every city; the first matching id is returned, otherwise null.
	 */
	public static LineType findLineById(Long lineId, CountriesType coutriesLink) {
		List<CountryType> countries = coutriesLink.getCountry();
		for (CountryType country : countries) {
			List<CityType> cities = country.getCity();
			for (CityType city : cities) {
				List<LineType> lines = city.getSubway().getLine();
				for (LineType line : lines) {
					if (line.getId().getId().equals(lineId)) {
						return line;
					}
				}
			}
		}
		return null;
	}


	/**
	 * Удалить мусорные маршруты.
	 */
	public static List<Way> removeTrashRoutes(List<Way> ways) {
		// Tracks the fastest route and its walk count. The strict < keeps the first route among
		// equal times, so its walk count becomes the limit.
		Long minRouteTime = Long.MAX_VALUE;
		int minRouteWalks = Integer.MAX_VALUE;
		for (Way way : ways) {
			long curRouteTime = way.getFirst().getRouteTimeSecs();
			int curRouteWalks = way.getFirst().getRouteTransitWalksCount();
			if (curRouteTime < minRouteTime) {
				minRouteTime = curRouteTime;
				minRouteWalks = curRouteWalks;
			}
		}
		List<Way> lefts = new ArrayList<Way>();
		for (Way way : ways) {
			int curRouteWalks = way.getFirst().getRouteTransitWalksCount();
			long curRouteTime = way.getFirst().getRouteTimeSecs();
			// Keeps routes with no more walks than the fastest route and at most 900 seconds
			// slower. Example: the fastest takes 1200 s with 2 walks; a 1800 s route with 1 walk
			// passes (1800 < 2101), and a 2200 s route is dropped. The contains check also drops
			// repeats that are equal to a route already kept.
			if (curRouteWalks <= minRouteWalks && !lefts.contains(way) && curRouteTime < minRouteTime + 901L) {
				lefts.add(way);
			}
		}
		// Refills the caller's list in place and returns that same list, so callers keep their own
		// reference.
		ways.clear();
		ways.addAll(lefts);
		return ways;
	}
	
	
	/**
	 * True when any enabled transition from a station on aLine leads to a station whose line id,
	 * derived as id / 100, equals bLine's id. Stations with a null transition list are skipped.
	 */
	public static boolean isIntersect(LineType aLine, LineType bLine) {
		Long bId = bLine.getId().getId();
		List<StationType> aLineStations = aLine.getStation();
		for (StationType aLineStstion : aLineStations) {
			List<LinkType> aTransits = aLineStstion.getTransitionToStation();
			if (aTransits != null) {
				for (LinkType tr : aTransits) {
					if (!tr.isDisabled()) {
						Long linkedId = tr.getLinkedTo().getId() / 100;
						if (bId.equals(linkedId)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Returns the ids of lines reachable by transfer from both lines, i.e. lines that could link
	 * them with one extra change. Returns an empty set when the two lines are equal.
	 */
	public static Set<Long> getTransitsLinesIds(LineType aLine, LineType bLine) {
		Set<Long> rv = new HashSet<Long>();
		if (!aLine.equals(bLine)) {
			Set<Long> aIntersectedLines = getIntersectedLinesIds(aLine);
			Set<Long> bIntersectedLines = getIntersectedLinesIds(bLine);
			for (Long al : aIntersectedLines) {
				if (bIntersectedLines.contains(al)) {
					rv.add(al);
				}
			}
		}
		return rv;
	}
	
	
	/**
	 * Same common-line search as the id version, but on resolved line objects and without the
	 * equal-lines check.
	 */
	public static Set<LineType> getTransitsLines(LineType aLine, LineType bLine, CountriesType coutriesLink) {
		Set<LineType> aIntersectedLines = getIntersectedLines(aLine, coutriesLink);
		Set<LineType> bIntersectedLines = getIntersectedLines(bLine, coutriesLink);
		Set<LineType> rv = new HashSet<LineType>();
		for (LineType al : aIntersectedLines) {
			if (bIntersectedLines.contains(al)) {
				rv.add(al);
			}
		}
		return rv;
	}


	/**
	 * From the lines shared by both aLine and bLine, collects every station that has an enabled
	 * transition into bLine.
	 */
	public static Set<StationType> getTransitedCStations(LineType aLine, LineType bLine, CountriesType coutriesLink) {
		Set<LineType> transitedLines = getTransitsLines(aLine, bLine, coutriesLink);
		Long bId = bLine.getId().getId();
		Set<StationType> rv = new HashSet<StationType>();
		for (LineType trLine : transitedLines) {
			List<StationType> trStations = trLine.getStation();
			for (StationType stat : trStations) {
				List<LinkType> transits = stat.getTransitionToStation();
				if (transits != null) {
					for (LinkType link : transits) {
						if (!link.isDisabled()) {
							Long linkedLineId = link.getLinkedTo().getId() / 100;
							if (bId.equals(linkedLineId)) {
								rv.add(stat);
							}
						}
					}
				}
			}
		}
		return rv;
	}
	
	/**
	 * Collects the derived line id of every enabled transition target on the line. Using a set
	 * removes repeats when several stations transfer to the same line.
	 */
	public static Set<Long> getIntersectedLinesIds(LineType aLine) {
		List<StationType> aLineStations = aLine.getStation();
		Set<Long> aIntersectedLines = new HashSet<Long>();
		for (StationType aLineStstion : aLineStations) {
			List<LinkType> aTransits = aLineStstion.getTransitionToStation();
			if (aTransits != null) {
				for (LinkType tr : aTransits) {
					if (!tr.isDisabled()) {
						Long linkedId = tr.getLinkedTo().getId() / 100;
						aIntersectedLines.add(linkedId);
					}
				}
			}
		}
		return aIntersectedLines;
	}
	
	
	/**
	 * Resolves each derived line id through findLineById, which searches the whole model for every
	 * link.
	 */
	public static Set<LineType> getIntersectedLines(LineType aLine, CountriesType coutriesLink) {
		List<StationType> aLineStations = aLine.getStation();
		Set<LineType> aIntersectedLines = new HashSet<LineType>();
		for (StationType aLineStstion : aLineStations) {
			List<LinkType> aTransits = aLineStstion.getTransitionToStation();
			if (aTransits != null) {
				for (LinkType tr : aTransits) {
					if (!tr.isDisabled()) {
						Long linkedId = tr.getLinkedTo().getId() / 100;
						aIntersectedLines.add(findLineById(linkedId, coutriesLink));
					}
				}
			}
		}
		return aIntersectedLines;
	}
	
	
	/**
	 * The break adds each station once, even if it has several enabled links into bLine. The list
	 * keeps the station order of aLine.
	 */
	public static List<StationType> getIntersectedAStations(LineType aLine, LineType bLine) {
		List<StationType> rv = new ArrayList<StationType>();
		Long bId = bLine.getId().getId();
		List<StationType> aLineStations = aLine.getStation();
		for (StationType aLineStstion : aLineStations) {
			List<LinkType> aTransits = aLineStstion.getTransitionToStation();
			if (aTransits != null) {
				for (LinkType tr : aTransits) {
					if (!tr.isDisabled()) {
						Long linkedId = tr.getLinkedTo().getId() / 100;
						if (bId.equals(linkedId)) {
							rv.add(aLineStstion);
							break;
						}
					}
				}
			}
		}
		return rv;
	}
	
	/**
	 * Returns the bLine station reached by the first enabled link from aStat into bLine, or null
	 * when there is no such link.
	 */
	public static StationType getBStationOfIntersectedLinesByAStation(StationType aStat, LineType bLine) {
		List<LinkType> aLinks = aStat.getTransitionToStation();
		Long bLineId = bLine.getId().getId();
		for (LinkType aLink : aLinks) {
			if (aLink.isDisabled()) {
				continue;
			}
			Long linkLineId = aLink.getLinkedTo().getId() / 100;
			if (bLineId.equals(linkLineId)) {
				return findStationByIdAtLine(aLink.getLinkedTo().getId(), bLine);
			}
		}
		return null;
	}


	/**
	 * Compares the link target and bStat's id with IdType.equals. Disabled links never count.
	 */
	public static boolean isTransited(StationType aStat, StationType bStat) {
		List<LinkType> aLinks = aStat.getTransitionToStation();
		IdType bId = bStat.getId();
		if (aLinks != null) {
			for (LinkType aLink : aLinks) {
				if (!aLink.isDisabled() && aLink.getLinkedTo().equals(bId)) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Packs the device position into the model's GPS type, narrowing both coordinates to float. It
	 * then picks the station with the smallest RouteBuilder.getDistanceMetresByGps value, keeping
	 * the first on ties.
	 */
	public static Map<Double, StationType> findNearestStationAndDistance(Location curLocation, List<StationType> stationsLink) {
		GpsPositionType curGps = new GpsPositionType();
		LatitudeType lat = new LatitudeType();
		LongitudeType lon = new LongitudeType();
		lat.setLatitude((float) curLocation.getLatitude());
		lon.setLongitude((float) curLocation.getLongitude());
		curGps.setLatitude(lat);
		curGps.setLongitude(lon);
		double minDistance = Double.MAX_VALUE;
		StationType minDistStation = null;
		for (StationType stat : stationsLink) {
			GpsPositionType stationGps = stat.getGps();
			double curStatDistance = RouteBuilder.getDistanceMetresByGps(stationGps, curGps);
			if (curStatDistance < minDistance) {
				minDistance = curStatDistance;
				minDistStation = stat;
			}
		}
		// The result has exactly one entry, distance to station. With an empty station list, that
		// entry is Double.MAX_VALUE mapped to null.
		Map<Double, StationType> rv = new HashMap<Double, StationType>();
		rv.put(minDistance, minDistStation);
		return rv;
	}
	
}
