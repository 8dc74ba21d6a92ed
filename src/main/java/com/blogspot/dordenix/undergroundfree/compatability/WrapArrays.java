package com.blogspot.dordenix.undergroundfree.compatability;

/**
 * Array helpers missing from old Android versions.
 */
public final class WrapArrays {

    private WrapArrays() {
    }

    /**
     * Same as java.util.Arrays.copyOfRange: copies original[from..to) into a new array of length
     * to - from, padding with null where to is past the end of original.
     *
     * @param original array to copy from
     * @param from first index, inclusive
     * @param to last index, exclusive
     * @return the copied range
     */
    public static String[] copyOfRange(final String[] original, final int from, final int to) {
        final int newLength = to - from;
        if (newLength < 0) {
            throw new IllegalArgumentException(from + " > " + to);
        }
        final String[] copy = new String[newLength];
        System.arraycopy(original, from, copy, 0, Math.min(original.length - from, newLength));
        return copy;
    }
}
