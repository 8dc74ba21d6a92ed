package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Root - list of countries.
 */
public final class CountriesType implements Serializable {

    private static final long serialVersionUID = 7935420442177741228L;

    private List<CountryType> country = null;

    public List<CountryType> getCountry() {
        return country;
    }

    /**
     * The list is created on the first add, so getCountry returns null until then.
     */
    public void addCountry(final CountryType cntry) {
        if (country == null) {
            country = new ArrayList<CountryType>();
        }
        country.add(cntry);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CountriesType");
        sb.append("{country=").append(country);
        sb.append('}');
        return sb.toString();
    }
}
