/*
 * Keeps the app-wide state of a subway map app: the country and city catalogue, the selected
 * city's lines and stations, the route search selection, and cached favourites and closed walks.
 * reInitCountries parses the bundled subways.xml and sorts it, then reads the saved country and
 * city ids. It hands the matching city's external package and resource name to reInitCurCity. That
 * method parses the city XML from the other package, fills country, city, lines and stations, and
 * then rebuilds every database-backed cache. The OnDatabaseChanged callbacks drop one cache and
 * reload it at once. The closed-walk reload also recomputes the walk midpoints and the disabled
 * flags on station links.
 */
package com.blogspot.dordenix.undergroundfree;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.blogspot.dordenix.undergroundfree.commons.Prefs;
import com.blogspot.dordenix.undergroundfree.commons.SubwaySearch;
import com.blogspot.dordenix.undergroundfree.database.SubwayDatabase;
import com.blogspot.dordenix.undergroundfree.enums.AlertedDialog;
import com.blogspot.dordenix.undergroundfree.enums.AppPreference;
import com.blogspot.dordenix.undergroundfree.exception.VersionTooOldException;
import com.blogspot.dordenix.undergroundfree.jaxb.CityType;
import com.blogspot.dordenix.undergroundfree.jaxb.ClosedWalk;
import com.blogspot.dordenix.undergroundfree.jaxb.CountriesType;
import com.blogspot.dordenix.undergroundfree.jaxb.CountryType;
import com.blogspot.dordenix.undergroundfree.jaxb.FavRoute;
import com.blogspot.dordenix.undergroundfree.jaxb.FavStation;
import com.blogspot.dordenix.undergroundfree.jaxb.LineType;
import com.blogspot.dordenix.undergroundfree.jaxb.LinkType;
import com.blogspot.dordenix.undergroundfree.jaxb.MapPositionType;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;
import com.blogspot.dordenix.undergroundfree.jaxb.Way;
import com.blogspot.dordenix.undergroundfree.parsers.SubwaysXmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One instance per process, so every screen reads and writes the same fields. Most of these fields
 * are plain holders whose meaning depends on the load order set by reInitCountries and
 * reInitCurCity.
 */
public final class App extends Application implements OnDatabaseChanged {

    /**
     * countries is the catalogue from the bundled XML. curCity is the parse result of the selected
     * city's external XML, which also has a country/city tree.
     */
    private CountriesType countries = null;
    private CountriesType curCity = null;

    /**
     * The value 0 means nothing is selected. reInitCountries stops early when either saved
     * preference is "0".
     */
    private Long selectCountryId = 0L;
    private Long selectCityId = 0L;

    private CountryType country = null;
    private CityType city = null;

    /**
     * Both lists come from city; stations is built by receiveAllStations after the per-line
     * station sort.
     */
    private List<LineType> lines = null;
    private List<StationType> stations = null;

    /**
     * These selections are cleared on every reload of the catalogue or the city, because they
     * point at station objects from the previous parse.
     */
    private StationType searchStation = null;
    private StationType fromStation = null;
    private StationType toStation = null;
    private StationType clickedStation = null;

    private List<Way> routes = null;
    private Way selectedRoute = null;

    /**
     * Never null, because setAlertedDialog maps null to NONE.
     */
    private AlertedDialog alertedDialog = AlertedDialog.NONE;

    private SubwayDatabase database = null;

    /**
     * A null cache means the data must be reloaded from the database on the next getter call.
     */
    private List<StationType> cachedFavStations = null;
    private List<FavRoute> cachedFavRoutes = null;

    private List<ClosedWalk> cachedClosedWalks = null;
    /**
     * Holds one midpoint per closed walk, between its two stations' map positions.
     */
    private Set<MapPositionType> cachedClosedWalksCoords = null;

    private boolean listenGps = false;
    private StationType nearestStation = null;
    private Double nearestStationDistance = null;

    private boolean forceRussian = false;

    /**
     * Resets every field to its starting value except database, which stays open. Getters return
     * null until reInitCountries runs again.
     */
    public void clearApp() {
        countries = null;
        curCity = null;

        selectCountryId = 0L;
        selectCityId = 0L;

        country = null;
        city = null;

        lines = null;
        stations = null;

        searchStation = null;
        fromStation = null;
        toStation = null;
        clickedStation = null;

        routes = null;
        selectedRoute = null;

        alertedDialog = AlertedDialog.NONE;

        cachedFavStations = null;
        cachedFavRoutes = null;

        cachedClosedWalks = null;
        cachedClosedWalksCoords = null;

        listenGps = false;

        nearestStation = null;
        nearestStationDistance = null;

        forceRussian = false;
    }

    public void reInitCountries() throws PackageManager.NameNotFoundException, VersionTooOldException {

        try {
            // Selection and GPS state are cleared before parsing. If the method then returns
            // early, the previously loaded city data in curCity, lines and stations stays as it
            // was.
            routes = null;

            searchStation = null;
            fromStation = null;
            toStation = null;
            clickedStation = null;
            selectedRoute = null;

            nearestStation = null;
            nearestStationDistance = null;
            listenGps = false;

            // The resource id is looked up by the name "subways" in this app's own package. The
            // walk time argument is null here, unlike the city parse.
            countries = new SubwaysXmlParser(getResources(),
                    getResources().getIdentifier("subways", "xml", getPackageName()), null, this).getCountries();
            // Countries sort ABC
            Collections.sort(countries.getCountry());
            // Sorting uses the element types' own compareTo, first on the countries, then on the
            // cities inside each country.
            for (CountryType type : countries.getCountry()) {
                // Cities sort ABC
                Collections.sort(type.getCity());
            }

            // Any value other than "0" must be a numeric string, because Long.valueOf throws
            // NumberFormatException otherwise, for example on an empty string.
            final String sco = Prefs.readString(AppPreference.SET_SEL_COUNTRY, this);
            final String sci = Prefs.readString(AppPreference.SET_SEL_CITY, this);
            if ("0".equals(sco)||"0".equals(sci)){
                return;
            }

            selectCountryId = Long.valueOf(sco);
            selectCityId = Long.valueOf(sci);
            // select county and city
            // get external map data
            boolean stop = false;
            // This is a nested search by id. The stop flag leaves the outer loop after the first
            // matching city, so at most one city is loaded. If nothing matches, no city is loaded.
            for (CountryType curCountry : countries.getCountry()) {
                if (curCountry.getId().getId().equals(selectCountryId)) {
                    for (CityType currCity : curCountry.getCity()) {
                        if (currCity.getId().getId().equals(selectCityId)) {
                            reInitCurCity(currCity.getSubway().getExtMapPackage(),
                                    currCity.getSubway().getExtMapData());
                            stop = true;
                            break;
                        }
                    }
                    if (stop) {
                        break;
                    }
                }
            }
        } catch (XmlPullParserException e) {
            // Both parse failures become an unchecked IllegalStateException. NameNotFoundException
            // and VersionTooOldException pass through to the caller.
            throw new IllegalStateException("Can't parse subways.xml!", e);
        } catch (IOException e) {
            throw new IllegalStateException("Can't parse subways.xml!", e);
        }
    }

    private void reInitCurCity(String packageName, String xmlResName) throws PackageManager.NameNotFoundException, VersionTooOldException {

        // getting walk time from preferences
        final String strWalkTime = Prefs.readString(AppPreference.SET_WALK_TIME, this);
        // An empty preference counts as 0, and 0 gives the default of 300 seconds. Any other value
        // is read as minutes, so "3" becomes 180 seconds. This value is passed to the city parser.
        Long walkTime = Long.valueOf("".equals(strWalkTime) ? "0" : strWalkTime);
        if (walkTime.equals(0L)){
            walkTime = 300L;
        } else {
            // convert time to seconds
            walkTime = walkTime*60L;
        }

        try {
            routes = null;

            searchStation = null;
            fromStation = null;
            toStation = null;
            clickedStation = null;
            selectedRoute = null;

            nearestStation = null;
            nearestStationDistance = null;
            listenGps = false;

            // This reads the resources of another installed package and throws
            // NameNotFoundException if that package is not installed.
            final Resources res = getPackageManager().getResourcesForApplication(packageName);
            curCity = new SubwaysXmlParser(res, res.getIdentifier(
                    xmlResName, "xml", packageName), walkTime, this).getCountries();
            // Countries sort ABC
            Collections.sort(curCity.getCountry());
            // Countries, cities, lines and each line's stations are all sorted before stations is
            // built, so lists derived later keep this order.
            for (CountryType cou : curCity.getCountry()) {
                // Cities sort ABC
                Collections.sort(cou.getCity());
                for (CityType ci : cou.getCity()) {
                    // Lines sort ABC
                    Collections.sort(ci.getSubway().getLine());
                    for (LineType type : ci.getSubway().getLine()) {
                        // Stations sort
                        Collections.sort(type.getStation());
                    }
                }
            }
        } catch (XmlPullParserException e) {
            throw new IllegalStateException("Can't parse " + xmlResName
                    + ".xml!", e);

        } catch (IOException e) {
            throw new IllegalStateException("Can't parse " + xmlResName
                    + ".xml!", e);
        }
        // Only the first country and its first city are used. get(0) throws
        // IndexOutOfBoundsException if the parsed file has none.
        country = curCity.getCountry().get(0);
        city = country.getCity().get(0);

        lines = city.getSubway().getLine();
        stations = city.getSubway().receiveAllStations();

        // These must run after stations is assigned, because each cache resolves station ids
        // against getStations(). Otherwise it would search the previous city or a null list.
        favRoutesChanged();
        favStationsChanged();
        closedWalksChanged();
    }

    public CountriesType getCountries() {
        return countries;
    }

    public CountriesType getCurCity() {
        return curCity;
    }

    public Long getSelectCityId() {
        return selectCityId;
    }

    public void setSelectCityId(Long selectedCtyId) {
        this.selectCityId = selectedCtyId;
    }

    public Long getSelectCountryId() {
        return selectCountryId;
    }

    public void setSelectCountryId(Long selectedCouId) {
        this.selectCountryId = selectedCouId;
    }

    public CityType getCity() {
        return city;
    }

    public CountryType getCountry() {
        return country;
    }

    public List<LineType> getLines() {
        return lines;
    }

    public List<StationType> getStations() {
        return stations;
    }

    public StationType getSearchStation() {
        return searchStation;
    }

    public void setSearchStation(StationType srchStation) {
        this.searchStation = srchStation;
    }

    public StationType getClickedStation() {
        return clickedStation;
    }

    public void setClickedStation(StationType clckdStation) {
        this.clickedStation = clckdStation;
    }

    public StationType getFromStation() {
        return fromStation;
    }

    /**
     * A null argument is always accepted. Otherwise the call is silently ignored when the id
     * equals toStation's, so with toStation id 5, setFromStation of id 5 leaves fromStation
     * unchanged.
     */
    public void setFromStation(StationType frmStation) {
        // начальная станция не может совпадать с конечной
        if (frmStation==null || toStation==null || !toStation.getId().equals(frmStation.getId())){
            fromStation = frmStation;
        }
    }

    public StationType getToStation() {
        return toStation;
    }

    /**
     * This mirrors setFromStation. A station with the same id as fromStation is ignored without
     * error.
     */
    public void setToStation(StationType toSttion) {
        // конечная станция не может совпадать с начальной
        if (toSttion==null || fromStation==null || !fromStation.getId().equals(toSttion.getId())) {
            toStation = toSttion;
        }
    }

    public List<Way> getRoutes() {
        return routes;
    }

    /**
     * The first route becomes the selected one. A null or empty list clears the selection.
     */
    public void setRoutes(List<Way> rts) {
        this.routes = rts;
        selectedRoute = routes!=null && !routes.isEmpty() ? routes.get(0) : null;
    }

    public Way getSelectedRoute() {
        return selectedRoute;
    }

    public void setSelectedRoute(Way selRoute) {
        this.selectedRoute = selRoute;
    }

    public AlertedDialog getAlertedDialog() {
        return alertedDialog;
    }

    public void setAlertedDialog(AlertedDialog alertDialog) {
        this.alertedDialog = alertDialog == null ? AlertedDialog.NONE : alertDialog;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The database exists only after onCreate, so getS24Database returns null before that.
        database = new SubwayDatabase(this);
    }

    @Override
    public void onTerminate() {
        // Closes the database only if onCreate created it.
        if (database!=null){
            database.close();
        }
        super.onTerminate();
    }

    public SubwayDatabase getS24Database() {
        return database;
    }

    /**
     * The cache is returned until a change callback or clearFav resets it. Each saved row is
     * resolved to the live station object, which is then marked as favourite and given its saved
     * name. The flags therefore show on the same objects that lines and stations hold.
     */
    public List<StationType> getFavStations() {
        if (cachedFavStations != null) {
            return cachedFavStations;
        }
        final SubwayDatabase db = getS24Database();
        final List<FavStation> favStationsList = db.getFavStationsList();
        final List<StationType> rv = new ArrayList<StationType>();
        if (favStationsList!=null) {
            for (FavStation fs : favStationsList) {
                final StationType stat = SubwaySearch.findStationById(fs.getStationId(), getStations());
                stat.setFavore(true);
                stat.setFavName(fs.getFavName());
                rv.add(stat);
            }
        }
        // Sorted with StationType's own compareTo, the same ordering used for the per-line sort.
        Collections.sort(rv);
        cachedFavStations = rv;
        return cachedFavStations;
    }

    public List<FavRoute> getFavRoutes() {
        if (cachedFavRoutes != null) {
            return cachedFavRoutes;
        }
        final SubwayDatabase db = getS24Database();
        // The database list is sorted in place and kept as the cache.
        final List<FavRoute> rv = db.getFavRoutesList();
        Collections.sort(rv);
        cachedFavRoutes = rv;
        return cachedFavRoutes;
    }

    /**
     * The field must be assigned before the two helper calls, because both of them iterate
     * cachedClosedWalks.
     */
    public List<ClosedWalk> getClosedWalks() {
        if (cachedClosedWalks != null) {
            return cachedClosedWalks;
        }
        final SubwayDatabase db = getS24Database();
        final List<ClosedWalk> rv = db.getClosedWalksList();
        Collections.sort(rv);
        cachedClosedWalks = rv;
        reInitCachedClosedWalksCoords();
        syncClosedWalksToStationLinks();
        return cachedClosedWalks;
    }

    /**
     * Each callback resets one cache and reloads it immediately, instead of waiting for the next
     * read.
     */
    @Override
    public void favRoutesChanged() {
        cachedFavRoutes = null;
        getFavRoutes();
    }

    @Override
    public void favStationsChanged() {
        cachedFavStations = null;
        getFavStations();
    }

    @Override
    public void closedWalksChanged() {
        cachedClosedWalks = null;
        getClosedWalks();
    }

    /**
     * Builds a new set each time, so midpoints of removed walks disappear.
     */
    private void reInitCachedClosedWalksCoords() {
        cachedClosedWalksCoords = new HashSet<MapPositionType>();
        for (ClosedWalk cw : cachedClosedWalks) {
            final Long st1Id = cw.getStationAId();
            final Long st2Id = cw.getStationBId();
            StationType st1 = SubwaySearch.findStationById(st1Id, getStations());
            StationType st2 = SubwaySearch.findStationById(st2Id, getStations());
            MapPositionType coord1 = st1.getMap();
            MapPositionType coord2 = st2.getMap();

            // midpoint between the two stations
            final Long centerX = (coord1.getX() + coord2.getX())/2L;
            final Long centerY = (coord1.getY() + coord2.getY())/2L;

            final MapPositionType cwPos = new MapPositionType();
            cwPos.setX(centerX);
            cwPos.setY(centerY);

            cachedClosedWalksCoords.add(cwPos);
        }
    }

    /**
     * A null set, for example after clearFav, triggers a full closed-walk reload, which rebuilds
     * this set as a side effect.
     */
    public Set<MapPositionType> getCachedClosedWalksCoords() {
        if (cachedClosedWalksCoords == null) {
            cachedClosedWalks = null;
            getClosedWalks();
        }
        return cachedClosedWalksCoords;
    }

    /**
     * Recomputes the disabled flags from scratch on every call, so reopened walks become usable
     * again.
     */
    private void syncClosedWalksToStationLinks() {
        // проходим по всем станциям
        for (StationType st : stations) {
            // получаем перегоны
            final List<LinkType> links = st.getTransitionToStation();
            if (links!=null && !links.isEmpty()) {
                // удаляем везде отметку что перегон закрыт
                for (LinkType type : links) {
                    // Every link is re-enabled first, so only walks still in the list stay closed
                    // after this pass.
                    type.setDisabled(false);
                }
            }
            // проходим по всем закрытым переходам
            for (ClosedWalk cw : cachedClosedWalks) {
                // если станция - начало закрытого перехода
                if (st.getId().getId().equals(cw.getStationAId())) {
                    if (links!=null && !links.isEmpty()) {
                        // проходим по всем перегонам
                        for (LinkType lnk : links) {
                            // и если перегон выходит на станцию, до которой
                            // переход закрыт
                            if (lnk.getLinkedTo().getId().equals(cw.getStationBId())) {
                                lnk.setDisabled(true);
                                // Only the first link to station B is disabled. Any further links
                                // to the same station stay enabled.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops all caches without reloading them. The next getter call reloads lazily. Link disabled
     * flags are left as they are until the next closed-walk reload.
     */
    public void clearFav() {
        cachedFavStations = null;
        cachedFavRoutes = null;
        cachedClosedWalks = null;
        cachedClosedWalksCoords = null;
    }

    public boolean isListenGps() {
        return listenGps;
    }

    /**
     * Reset to false on every catalogue or city reload and by clearApp.
     */
    public void setListenGps(boolean listen) {
        this.listenGps = listen;
    }

    public StationType getNearestStation() {
        return nearestStation;
    }

    public void setNearestStation(StationType nrstStation) {
        this.nearestStation = nrstStation;
    }

    public Double getNearestStationDistance() {
        return nearestStationDistance;
    }

    /**
     * Null means no distance is known. It is cleared together with nearestStation on each reload.
     */
    public void setNearestStationDistance(Double nrstStationDistance) {
        this.nearestStationDistance = nrstStationDistance;
    }

    public boolean isForceRussian() {
        return forceRussian;
    }

    /**
     * Only stored here, and only clearApp resets it.
     */
    public void setForceRussian(boolean frcRussian) {
        this.forceRussian = frcRussian;
    }

    /**
     * Sets the same duration in seconds on every link of every loaded station. It does nothing
     * before a city is loaded, and the disabled flags stay as they are.
     */
    public void updateTransitionTime(Long newTimeSec) {
        if (stations != null) {
            // get all stations
            for (StationType st : stations) {
                List<LinkType> links = st.getTransitionToStation();
                if (links != null && !links.isEmpty()) {
                    // change transition time for all links
                    for (LinkType lnk : links) {
                        lnk.setTransitTimeSeconds(newTimeSec);
                    }
                }
            }
        }
    }

}
