package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;

/**
 * Link from a station to another one: a ride on the line or a walking transition. A disabled link
 * (a closed walk) is skipped by routing.
 */
public final class LinkType implements Serializable {

    private static final long serialVersionUID = 4001828508219556934L;

    private IdType linkedTo = null;

    private Long transitTimeSeconds = null;

    private boolean disabled = false;

    public IdType getLinkedTo() {
        return linkedTo;
    }

    public void setLinkedTo(final IdType lnkTo) {
        this.linkedTo = lnkTo;
    }

    public Long getTransitTimeSeconds() {
        return transitTimeSeconds;
    }

    public void setTransitTimeSeconds(final Long transitTimeSecs) {
        this.transitTimeSeconds = transitTimeSecs;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(final boolean disabld) {
        this.disabled = disabld;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("LinkType");
        sb.append("{linkedTo=").append(linkedTo);
        sb.append(", transitTimeSeconds=").append(transitTimeSeconds);
        sb.append(", disabled=").append(disabled);
        sb.append('}');
        return sb.toString();
    }
}
