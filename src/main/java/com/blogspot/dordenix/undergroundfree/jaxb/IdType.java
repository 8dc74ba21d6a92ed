package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;

/**
 * Numeric id of a country, city, line or station. Ids are compared by value.
 */
public final class IdType implements Serializable {

    private static final long serialVersionUID = 5314323578587645876L;

    private Long id = null;

    public Long getId() {
        return id;
    }

    public void setId(final Long idd) {
        this.id = idd;
    }

    /**
     * Equal based on id value, so links and stations holding different IdType objects with the
     * same number match.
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
            final IdType that = (IdType) o;
            result = id != null ? id.equals(that.id) : that.id == null;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("IdType");
        sb.append("{id=").append(id);
        sb.append('}');
        return sb.toString();
    }
}
