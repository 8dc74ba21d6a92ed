/*
 * Holds a transition from a station to another line: a set of position numbers and the target line
 * id, with value-based equals and hashCode over both fields.
 */
package com.blogspot.dordenix.undergroundfree.jaxb;

import java.io.Serializable;
import java.util.Set;

/**
 * Holds between lines transitions.
 */
public final class TransitType implements Serializable {

    private static final long serialVersionUID = -6194311306010729929L;

    /**
     * A Set, so equality ignores the order of positions and holds no duplicates.
     */
    private Set<Integer> positions = null;

    private Long toLine = null;

    public Set<Integer> getPositions() {
        return positions;
    }

    public void setPositions(final Set<Integer> pos) {
        this.positions = pos;
    }

    public Long getToLine() {
        return toLine;
    }

    public void setToLine(final Long tl) {
        this.toLine = tl;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result;
        if (this == obj) {
            result = true;
        } else if ((obj == null) || (getClass() != obj.getClass())) {
            result = false;
        } else {
            final TransitType etot = (TransitType) obj;
            // Both fields are compared null-safely; two nulls match.
            result = (positions != null ? positions.equals(etot.positions) : etot.positions == null)
            && (toLine != null ? toLine.equals(etot.toLine) : etot.toLine == null);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the multiplier 31.
        int result = positions != null ? positions.hashCode() : 0;
        result = 31 * result + (toLine != null ? toLine.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("TransitType");
        sb.append("{positions=").append(positions);
        sb.append(", toLine=").append(toLine);
        sb.append('}');
        return sb.toString();
    }
}
