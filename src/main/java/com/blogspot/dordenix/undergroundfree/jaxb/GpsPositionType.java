/*
 * Groups a latitude, a longitude and an area radius, each as its own wrapper object and each null
 * until its setter runs. Unlike the two coordinates, the radius has only a setter here, and
 * toString writes all three through their own toString methods.
 */
package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;

/**
 * GPS position of a station (or of the device, when searching the nearest station).
 */
public final class GpsPositionType implements Serializable {

    private static final long serialVersionUID = 4199183013582138228L;

    private LatitudeType latitude = null;

    private LongitudeType longitude = null;

    private AreaRadiusType radiusMetres = null;

    public LatitudeType getLatitude() {
        return latitude;
    }

    public void setLatitude(final LatitudeType lat) {
        this.latitude = lat;
    }

    public LongitudeType getLongitude() {
        return longitude;
    }

    public void setLongitude(final LongitudeType lon) {
        this.longitude = lon;
    }

    public void setRadiusMetres(final AreaRadiusType radius) {
        this.radiusMetres = radius;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("GpsPositionType");
        sb.append("{latitude=").append(latitude);
        sb.append(", longitude=").append(longitude);
        // An unset radius prints as radiusMetres=null rather than as nested AreaRadiusType text.
        sb.append(", radiusMetres=").append(radiusMetres);
        sb.append('}');
        return sb.toString();
    }
}
