package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;

/**
 * Favourite route from station A to station B, stored under a name. Not xml mapped. Equal by the two station ids, sorted by name.
 */
public final class FavRoute implements Serializable, Comparable<FavRoute> {

    private static final long serialVersionUID = 885695675041757831L;

    private final String favName;

    private final Long stationAId;

    private final Long stationBId;

    public FavRoute(final String favNam, final Long stAId, final Long stBId) {
        this.favName = favNam;
        this.stationAId = stAId;
        this.stationBId = stBId;
    }

    public String getFavName() {
        return favName;
    }

    public Long getStationAId() {
        return stationAId;
    }

    public Long getStationBId() {
        return stationBId;
    }

    /**
     * Equal based on station A and station B ids, in that order; the name is ignored.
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
            final FavRoute that = (FavRoute) o;
            result = (stationAId != null ? stationAId.equals(that.stationAId) : that.stationAId == null)
                    && (stationBId != null ? stationBId.equals(that.stationBId) : that.stationBId == null);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals.
        int result = stationAId != null ? stationAId.hashCode() : 0;
        result = 31 * result + (stationBId != null ? stationBId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FavRoute");
        sb.append("{favName='").append(favName).append('\'');
        sb.append(", stationAId=").append(stationAId);
        sb.append(", stationBId=").append(stationBId);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(final FavRoute o) {
        // Ordered by name, which must be set on both.
        return favName.compareTo(o.getFavName());
    }
}
