package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;

/**
 * Point on the map picture, in map pixels.
 */
public final class MapPositionType implements Serializable {

    private static final long serialVersionUID = 1602374189204370376L;

    private Long x = null;

    private Long y = null;

    public Long getX() {
        return x;
    }

    public void setX(final Long xx) {
        this.x = xx;
    }

    public Long getY() {
        return y;
    }

    public void setY(final Long yy) {
        this.y = yy;
    }

    /**
     * Equal based on x and y, so a set holds one entry per point.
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
            final MapPositionType that = (MapPositionType) o;
            result = (x != null ? x.equals(that.x) : that.x == null)
                    && (y != null ? y.equals(that.y) : that.y == null);
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = x != null ? x.hashCode() : 0;
        result = 31 * result + (y != null ? y.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("MapPositionType");
        sb.append("{x=").append(x);
        sb.append(", y=").append(y);
        sb.append('}');
        return sb.toString();
    }
}
