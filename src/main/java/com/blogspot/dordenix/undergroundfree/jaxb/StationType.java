/*
 * Holds one station's data: its links along the line and its walking transitions to other
 * stations, positions on the map and by GPS, id, name, icon, exit and transits, plus a favorite
 * flag and name. Identity rests on the id alone, because equals and hashCode use nothing else, so
 * Route's finish check matches any station object with the same id. Ordering follows the shown
 * name, which lets SubwayType sort all stations for a listing. setFromOther lets one object take
 * another's values, sharing rather than duplicating its lists and objects.
 */
package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represent single station in subway system. Station objects may take their field values
 * from other station by shallow copy.
 */
public final class StationType implements Serializable, Comparable<StationType> {

    private static final long serialVersionUID = 9002023127641915183L;

    /**
     * Links to neighbours along the same line. Way.addNext searches these first, skips disabled
     * links, and marks a match as a non-walking step.
     */
    private List<LinkType> linkedToStation = null;

    /**
     * Walking transitions to other stations. Way.addNext searches these only when no line link
     * matched, and marks a match as a walk.
     */
    private List<LinkType> transitionToStation = null;

    private GpsPositionType gps = null;

    private MapPositionType map = null;

    private IdType id = null;

    private NameType name = null;

    private String icon = null;

    private TransitType exit = null;

    private List<TransitType> transit = null;

    // Favorite fields
    private Boolean favore = false;

    private String favName = null;

    /**
     * Set field values of this station from other one.
     *
     * @param other other station
     */
    public void setFromOther(final StationType other) {
        // Copies references, not contents. After this call both stations hold the same lists, so
        // adding a link or transit to a non-null list through either station shows in both. A list
        // that is null in other stays null here and is later created separately by each station.
        linkedToStation = other.linkedToStation;
        transitionToStation = other.transitionToStation;
        gps = other.gps;
        map = other.map;
        id = other.id;
        name = other.name;
        icon = other.icon;
        favore = other.favore;
        favName = other.favName;
        exit = other.exit;
        transit = other.transit;
    }

    public GpsPositionType getGps() {
        return gps;
    }

    public void setGps(final GpsPositionType gpss) {
        gps = gpss;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(final String iconIdd) {
        this.icon = iconIdd;
    }

    public IdType getId() {
        return id;
    }

    public void setId(final IdType idd) {
        this.id = idd;
    }

    public List<LinkType> getLinkedToStation() {
        return linkedToStation;
    }

    public void setLinkedToStation(final List<LinkType> linkdToStation) {
        this.linkedToStation = linkdToStation;
    }

    public void addLinkedToStation(final LinkType linkdToStation) {
        // Created on the first add, so a station with no links keeps a null list, which
        // Way.addNext checks for before searching.
        if (linkedToStation == null) {
            linkedToStation = new ArrayList<LinkType>();
        }
        linkedToStation.add(linkdToStation);
    }

    public void addTransitionToStation(final LinkType transitonToStation) {
        if (this.transitionToStation == null) {
            this.transitionToStation = new ArrayList<LinkType>();
        }
        this.transitionToStation.add(transitonToStation);
    }

    public MapPositionType getMap() {
        return map;
    }

    public void setMap(final MapPositionType mapp) {
        this.map = mapp;
    }

    public NameType getName() {
        return name;
    }

    public void setName(final NameType nam) {
        this.name = nam;
    }

    public List<LinkType> getTransitionToStation() {
        return transitionToStation;
    }

    public void setTransitionToStation(final List<LinkType> transitonToStation) {
        this.transitionToStation = transitonToStation;
    }

    public TransitType getExit() {
        return exit;
    }

    public void setExit(final TransitType ext) {
        this.exit = ext;
    }

    public List<TransitType> getTransit() {
        return transit;
    }

    public void setTransit(final List<TransitType> transt) {
        this.transit = transt;
    }

    public void addTransit(final TransitType transt) {
        if (transit == null) {
            transit = new ArrayList<TransitType>();
        }
        transit.add(transt);
    }

    /**
     * Equal based on station id.
     *
     * @param o other object
     * @return true if equal
     */
    @Override
    public boolean equals(final Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if ((o == null) || (getClass() != o.getClass())) {
            result = false;
        } else {
            final StationType that = (StationType) o;
            // Only the ids are compared; two stations with null ids count as equal.
            result = id != null ? id.equals(that.id) : that.id == null;
        }
        return result;
    }

    /**
     * Hash code for id.
     *
     * @return hash
     */
    @Override
    public int hashCode() {
        // Same id gives the same hash, which keeps hashing consistent with equals; a null id
        // hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("StationType");
        sb.append("{gps=").append(gps);
        sb.append(", linkedToStation=").append(linkedToStation);
        sb.append(", transitionToStation=").append(transitionToStation);
        sb.append(", map=").append(map);
        sb.append(", id=").append(id);
        sb.append(", name=").append(name);
        sb.append(", icon=").append(icon);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(final StationType o) {
        // Each station is ordered by the name it shows: a favorite by its favorite name, any other
        // by its station name. This needs favName to be set on a favorite and name set otherwise.
        // Stations with different ids can compare as 0.
        return (favore ? favName : name.getName()).compareTo(o.isFavore() ? o.getFavName() : o.getName().getName());
    }

    public String getFavName() {
        return favName;
    }

    public void setFavName(final String favNam) {
        this.favName = favNam;
    }

    public boolean isFavore() {
        return favore;
    }

    public void setFavore(final boolean fav) {
        this.favore = fav;
    }
}
