package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Subway line with its stations. Lines are equal by id and sorted by name.
 */
public final class LineType implements Serializable, Comparable<LineType> {

    private static final long serialVersionUID = 2831099582508540608L;

    private List<StationType> station = null;

    private IdType id = null;

    private NameType name = null;

    private String icon = null;

    public List<StationType> getStation() {
        return station;
    }

    /**
     * The list is created on the first add, so getStation returns null until then.
     */
    public void addStation(final StationType stat) {
        if (station == null) {
            station = new ArrayList<StationType>();
        }
        station.add(stat);
    }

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(final String iconIdd) {
        this.icon = iconIdd;
    }

    /**
     * Equal based on line id.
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
            final LineType that = (LineType) o;
            result = id != null ? id.equals(that.id) : that.id == null;
        }
        return result;
    }

    /**
     * Hash code for id, consistent with equals.
     *
     * @return hash
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Stations are left out of this text.
        final StringBuilder sb = new StringBuilder();
        sb.append("LineType");
        sb.append("{id=").append(id);
        sb.append(", name=").append(name);
        sb.append(", icon=").append(icon);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(final LineType o) {
        // Ordered by line name, so lines with different ids can compare as 0.
        return name.getName().compareTo(o.getName().getName());
    }
}
