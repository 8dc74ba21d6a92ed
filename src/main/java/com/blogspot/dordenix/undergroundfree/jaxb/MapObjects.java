package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An object on the city map which is not a station. Each property is held in a StationType: its
 * name, its icon, and its url in favName.
 */
public final class MapObjects implements Serializable {

    private static final long serialVersionUID = 8804355576675726551L;

    private Long x = null;

    private Long y = null;

    private String icon = null;

    private String name = null;

    private List<StationType> properties = null;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(final String iconIdd) {
        this.icon = iconIdd;
    }

    public String getName() {
        return name;
    }

    public void setName(final String nam) {
        this.name = nam;
    }

    public List<StationType> getProperties() {
        return properties;
    }

    /**
     * The list is created on the first add, so getProperties returns null until then.
     */
    public void addProperty(final StationType property) {
        if (properties == null) {
            properties = new ArrayList<StationType>();
        }
        properties.add(property);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("MapObjects");
        sb.append("{x=").append(x);
        sb.append(", y=").append(y);
        sb.append(", icon='").append(icon).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", properties=").append(properties);
        sb.append('}');
        return sb.toString();
    }
}
