package com.sydevo.util.GlobePrepaid;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;

/*
 * A utility class assisting lookups of Prepaid Mobile Numbers.
 * 
 * Ranges are loaded from a Properties file (lower=upper) into a SortedSet
 * of MobileNumberRange, ordered by lower bound.
 * 
 * A number is checked by stripping a "+63" or "0" prefix, appending "0" to get
 * a key just above the number, taking the last range whose lower bound sorts
 * below that key (SortedSet.headSet()), and testing whether the number lies
 * within that range.
 */
public class PrepaidUtil {

    /**
     * Kept sorted by lower bound; a range whose lower bound equals one already present is not
     * added.
     */
    protected final SortedSet prepaidNumberRanges = new TreeSet();

    /**
     * Each key is a lower bound and its value the upper bound; Properties already holds just one
     * value per key.
     */
    protected final void loadMobileNumberRange(final Properties props) {
        final Iterator entries = props.entrySet().iterator();

        for (;entries.hasNext();) {
            final Map.Entry entry = (Map.Entry) entries.next();
            prepaidNumberRanges.add(new MobileNumberRange((String) entry.getKey(), (String) entry.getValue()));
        }
    }

    public final boolean isPrepaidNumber(String mobileNumber) {
        
        // Removes the "+63" or leading "0" prefix so the number matches the stored bounds, e.g.
        // "+639160000112" and "09160000112" both become "9160000112". A null argument throws
        // NullPointerException.
        if(mobileNumber.startsWith("+63"))
            mobileNumber = mobileNumber.substring(3);
        else if(mobileNumber.startsWith("0"))
            mobileNumber = mobileNumber.substring(1);
        
        // headSet excludes its argument, so the number itself would drop a range starting exactly
        // there. Appending "0" gives the smallest string above the number, e.g. "9160000100"
        // becomes "91600001000", and the range starting at "9160000100" still sorts below it.
        final String successor = mobileNumber+"0";
        
        final MobileNumberRange mnr = new MobileNumberRange(successor, successor);
        final SortedSet allLessThanOrEqual = prepaidNumberRanges.headSet(mnr);
        
        if (allLessThanOrEqual.size() > 0) {
            // The last range has the greatest lower bound not above the number; only that one
            // range is tested.
            MobileNumberRange nextLowestRange = (MobileNumberRange) allLessThanOrEqual.last();
            return nextLowestRange.isWithinRange(mobileNumber);
        } else {
            return false; // There is no Range lesser than this
        }
    }
    
        


    /**
     * Demonstrates boundary cases: both inclusive ends, one value on each side, and an exact lower
     * bound.
     */
    public static void main(String[] args)
            throws Exception {
        // Load example ranges in Properties format
        final String propsData = "9160000100=9160000124\n"
                + "9162000000=9162099999\n"
                + "9162100000=9162199999\n"
                + "9162200000=9162299999\n"
                + "9162300000=9162399999\n";

        final PrepaidUtil pu = new PrepaidUtil();
        final Properties props = new Properties();
        props.load(new ByteArrayInputStream(propsData.getBytes()));

        pu.loadMobileNumberRange(props);

        System.out.println("9160000099: " + pu.isPrepaidNumber("9160000099")); // expected: false
        System.out.println("9160000100: " + pu.isPrepaidNumber("9160000100")); // expected: true
        System.out.println("9160000112: " + pu.isPrepaidNumber("9160000112")); // expected: true
        System.out.println("9160000124: " + pu.isPrepaidNumber("9160000124")); // expected: true
        System.out.println("9160000125: " + pu.isPrepaidNumber("9160000125")); // expected: false
        System.out.println("9162299999: " + pu.isPrepaidNumber("9162299999")); // expected: true
        System.out.println("9162300000: " + pu.isPrepaidNumber("9162300000")); // expected: true
        System.out.println("9162300001: " + pu.isPrepaidNumber("9162300001")); // expected: true
        System.out.println("9162399999: " + pu.isPrepaidNumber("9162399999")); // expected: true
        System.out.println("9162400000: " + pu.isPrepaidNumber("9162400000")); // expected: false
    }
}
