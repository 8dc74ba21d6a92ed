/*
 * Serializable wrapper around one nullable Float latitude that GpsPositionType stores, with a
 * getter, a setter and a toString that prints the raw value.
 */
package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;

/**
 * Latitude in degrees.
 */
public final class LatitudeType implements Serializable {

    private static final long serialVersionUID = 4769848060848122929L;

    /**
     * Boxed, so an unset latitude reads as null rather than 0.
     */
    private Float latitude = null;

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(final Float lat) {
        this.latitude = lat;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("LatitudeType");
        sb.append("{latitude=").append(latitude);
        sb.append('}');
        return sb.toString();
    }
}
