/*
 * Holds one name string, null until set, behind a plain getter and setter. toString wraps it as
 * NameType{name='...'}, and an unset name prints as 'null' because StringBuilder appends null that
 * way.
 */
package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;

/**
 * Name of a country, city, line or station.
 */
public final class NameType implements Serializable {

    private static final long serialVersionUID = 5526558742103593185L;

    private String name = null;

    public String getName() {
        return name;
    }

    public void setName(final String nam) {
        this.name = nam;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("NameType");
        sb.append("{name='").append(name).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
