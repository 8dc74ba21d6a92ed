/*
 * Holds one country's id, name, icon string and a lazily built list of cities, which addCity fills
 * one at a time in call order. Countries sort by the text of their names through compareTo, so
 * every country being sorted needs setName called first, or compareTo fails with a
 * NullPointerException.
 */
package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Country with its cities. Countries are sorted by name.
 */
public final class CountryType implements Serializable, Comparable<CountryType> {

    private static final long serialVersionUID = 4396598765209769696L;

    /**
     * Null until the first addCity; getCity hands out this same list, so changes made through it
     * show in the country.
     */
    private List<CityType> city = null;

    private IdType id = null;

    private NameType name = null;

    private String icon = null;

    public List<CityType> getCity() {
        return city;
    }

    /**
     * The list is created on the first add, so getCity returns null until then.
     */
    public void addCity(final CityType cty) {
        if (city == null) {
            city = new ArrayList<CityType>();
        }
        city.add(cty);
    }

    public IdType getId() {
        return id;
    }

    public void setId(final IdType idd) {
        this.id = idd;
    }

    public NameType getName() {
        return name;
    }

    public void setName(final NameType nam) {
        this.name = nam;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(final String iconIdd) {
        this.icon = iconIdd;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CountryType");
        sb.append("{id=").append(id);
        sb.append(", name=").append(name);
        // The icon is printed as its raw string, and the whole city list follows, so this text
        // grows with each city's own toString.
        sb.append(", icon=").append(icon);
        sb.append(", city=").append(city);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(final CountryType o) {
        // Ordered by country name.
        return name.getName().compareTo(o.getName().getName());
    }
}
