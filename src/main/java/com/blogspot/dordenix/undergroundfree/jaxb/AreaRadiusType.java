/*
 * Wraps one nullable Float radius. It is set through setAreaRadius and rendered by toString, and
 * it is serialized together with the GpsPositionType that holds it.
 */
package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;

/**
 * Radius of a station's area in metres.
 */
public final class AreaRadiusType implements Serializable {

    private static final long serialVersionUID = 7641940218926398619L;

    /**
     * Stays null until setAreaRadius runs; toString then prints areaRadius=null.
     */
    private Float areaRadius = null;

    public void setAreaRadius(final Float radius) {
        this.areaRadius = radius;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AreaRadiusType");
        sb.append("{areaRadius=").append(areaRadius);
        sb.append('}');
        return sb.toString();
    }
}
