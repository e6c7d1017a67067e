/*
 * Holds one inclusive range of numbers kept as strings and compared as text, and orders ranges by
 * lower bound so a sorted set can find the candidate range for a number.
 */
package com.sydevo.util.GlobePrepaid;

/*
 * Helper for classifying a range of numbers as Prepaid.
 */
public final class MobileNumberRange implements Comparable {

    private final String lowerRange;
    private final String upperRange;

    public MobileNumberRange(final String lowerRange, final String upperRange) {
        this.lowerRange = lowerRange;
        this.upperRange = upperRange;
    }

    /**
     * Both ends are inclusive, so 9160000124 falls within 9160000100..9160000124.
     */
    public final boolean isWithinRange(final String mobileNumber) {
        return (lowerRange.compareTo(mobileNumber) <= 0)
                && (upperRange.compareTo(mobileNumber) >= 0);
    }

    public final int compareTo(final Object compareWith) {
        // Lowest Range comes first
        return lowerRange.compareTo(((MobileNumberRange) compareWith).lowerRange);
    }
}
