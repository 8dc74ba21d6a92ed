/*
 * Mirrors LatitudeType for the east-west coordinate: a serializable wrapper holding one nullable
 * Float longitude, read and written by plain accessors and shown by toString.
 */
package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;

/**
 * Longitude in degrees.
 */
public final class LongitudeType implements Serializable {

    private static final long serialVersionUID = 7203271222676919166L;

    /**
     * Null until setLongitude runs, which toString prints as longitude=null.
     */
    private Float longitude = null;

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(final Float lon) {
        this.longitude = lon;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("LongitudeType");
        sb.append("{longitude=").append(longitude);
        sb.append('}');
        return sb.toString();
    }
}
