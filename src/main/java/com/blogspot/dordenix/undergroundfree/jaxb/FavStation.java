/*
 * Immutable pair of a station id and the favourite name it is saved under; both are fixed in the
 * constructor, read through getters, and shown by toString with the name in quotes.
 */
package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;

/**
 * Favourite station row: a station id and the name it is stored under. Not xml mapped.
 */
public final class FavStation implements Serializable {

    private static final long serialVersionUID = 2762744914067403157L;

    /**
     * May be null; toString then prints favName='null' with the quotes kept.
     */
    private final String favName;

    private final Long stationId;

    public FavStation(final String favNam, final Long stId) {
        this.favName = favNam;
        this.stationId = stId;
    }

    public String getFavName() {
        return favName;
    }

    public Long getStationId() {
        return stationId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FavStation");
        sb.append("{favName='").append(favName).append('\'');
        sb.append(", stationId=").append(stationId);
        sb.append('}');
        return sb.toString();
    }
}
