/*
 * Holds the root of the subway data: the list of lines plus three strings for an external map
 * picture, package and data. receiveAllStations gathers the stations of every line into one list
 * sorted by shown name. equals and hashCode compare all four fields.
 */
package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Root - subway data.
 */
public final class SubwayType implements Serializable {

    private static final long serialVersionUID = 8161936253796429660L;

    /**
     * Stays null until setLine or addLine is called; receiveAllStations iterates it, so it needs a
     * list set first.
     */
    private List<LineType> line = null;

    private String extMapPic = null;

    private String extMapPackage = null;

    private String extMapData = null;

    public List<LineType> getLine() {
        return line;
    }

    public void setLine(final List<LineType> lin) {
        this.line = lin;
    }

    public void addLine(final LineType lin) {
        if (line == null) {
            line = new ArrayList<LineType>();
        }
        this.line.add(lin);
    }

    public String getExtMapPic() {
        return extMapPic;
    }

    public void setExtMapPic(final String mapExtIdd) {
        this.extMapPic = mapExtIdd;
    }

    public String getExtMapPackage() {
        return extMapPackage;
    }

    public void setExtMapPackage(final String mapExtPackag) {
        this.extMapPackage = mapExtPackag;
    }

    public String getExtMapData() {
        return extMapData;
    }

    public void setExtMapData(final String extMapDat) {
        this.extMapData = extMapDat;
    }

    /**
     *  Method returns list of all subway stations.
     * 
     * @return list of all subway stations
     */
    public List<StationType> receiveAllStations() {
        // A fresh list on each call, so sorting it leaves each line's own station list in its
        // original order.
        final List<StationType> allStations = new ArrayList<StationType>();

        for (final LineType ln : line) {
            allStations.addAll(ln.getStation());
        }
        // Orders by StationType.compareTo: favorites by favorite name, other stations by station
        // name. The sort is stable, so stations with equal names keep the line order they were
        // gathered in.
        Collections.sort(allStations);

        return allStations;
    }

    @Override
    public boolean equals(final Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if ((o == null) || (getClass() != o.getClass())) {
            result = false;
        } else {
            final SubwayType that = (SubwayType) o;

            // Each field is compared null-safely: two nulls match, while a null and a value do
            // not.
            result = (extMapData != null ? extMapData.equals(that.extMapData) : that.extMapData == null)
                    && (extMapPackage != null ? extMapPackage.equals(that.extMapPackage) : that.extMapPackage == null)
                    && (extMapPic != null ? extMapPic.equals(that.extMapPic) : that.extMapPic == null)
                    && (line != null ? line.equals(that.line) : that.line == null);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals, each folded in with the usual multiplier 31.
        int result = (line != null ? line.hashCode() : 0);
        result = 31 * result + (extMapPic != null ? extMapPic.hashCode() : 0);
        result = 31 * result + (extMapPackage != null ? extMapPackage.hashCode() : 0);
        result = 31 * result + (extMapData != null ? extMapData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SubwayType");
        sb.append("{extMapData='").append(extMapData).append('\'');
        sb.append(", line=").append(line);
        sb.append(", extMapPic='").append(extMapPic).append('\'');
        sb.append(", extMapPackage='").append(extMapPackage).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
