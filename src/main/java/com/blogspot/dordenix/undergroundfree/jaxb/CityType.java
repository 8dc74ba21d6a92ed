package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * City with its subway and the other objects drawn on its map. Cities are sorted by name.
 */
public final class CityType implements Serializable, Comparable<CityType> {

    private static final long serialVersionUID = 6974078903689803720L;

    private IdType id = null;

    private NameType name = null;

    private SubwayType subway = null;

    private List<MapObjects> mapObjects = null;

    public IdType getId() {
        return id;
    }

    public void setId(final IdType idd) {
        this.id = idd;
    }

    public NameType getName() {
        return name;
    }

    public void setName(final NameType nam) {
        this.name = nam;
    }

    public SubwayType getSubway() {
        return subway;
    }

    public void setSubway(final SubwayType sbway) {
        this.subway = sbway;
    }

    /**
     * Null when the city has no map objects.
     */
    public List<MapObjects> getMapObjects() {
        return mapObjects;
    }

    public void setMapObjects(final List<MapObjects> mapObjs) {
        this.mapObjects = mapObjs;
    }

    /**
     * The list is created on the first add, so getMapObjects returns null until then.
     */
    public void addMapObject(final MapObjects mapObj) {
        if (mapObjects == null) {
            mapObjects = new ArrayList<MapObjects>();
        }
        mapObjects.add(mapObj);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CityType");
        sb.append("{id=").append(id);
        sb.append(", name=").append(name);
        sb.append(", subway=").append(subway);
        sb.append(", mapObjects=").append(mapObjects);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(final CityType o) {
        // Ordered by city name.
        return name.getName().compareTo(o.getName().getName());
    }
}
