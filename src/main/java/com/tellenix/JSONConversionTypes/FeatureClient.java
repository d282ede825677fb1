/*
 * Links a Client to a use count, an expiration and a reserved count, and orders these links by the
 * linked client's updateTime. compareTo feeds both clients' updateTime strings to
 * firstIsLaterThanSecond, which parses six fixed-position slices through getInt and compares them
 * from the left, exactly as Client does.
 */
package com.tellenix.JSONConversionTypes;

public class FeatureClient implements Comparable<FeatureClient> {
    public int id = -1;
    public Client client;
    public String useCount;
    public String expirationTime;
    public int reservedCount;

    /**
     * Returns 1 when this link's client updated later, 0 when both updated at the same time and -1
     * otherwise, giving ascending update-time order; a null client or a null updateTime throws
     * NullPointerException before any slice is read.
     */
    @Override
    public int compareTo(FeatureClient other) {
        if (firstIsLaterThanSecond(this.client.updateTime, other.client.updateTime)) {
            return firstIsLaterThanSecond(other.client.updateTime, this.client.updateTime) ? 0 : 1;
        } else {
            return -1;
        }
    }

    /**
     * Walks slices 0-4, 5-7, 8-10, 11-13, 14-16 and 17-19 left to right and returns at the first
     * unequal pair, so the four-character slice outranks all later ones; this logic matches
     * Client's, and the two sort orders agree only while both copies stay identical.
     */
    private static boolean firstIsLaterThanSecond(String array0, String array1) throws NumberFormatException{
        int intArray0, intArray1;

        intArray0 = getInt(array0.substring(0, 4));
        intArray1 = getInt(array1.substring(0, 4));
        if (intArray0 > intArray1)
            return true;
        if (intArray0 < intArray1)
            return false;

        intArray0 = getInt(array0.substring(5, 7));
        intArray1 = getInt(array1.substring(5, 7));
        if (intArray0 > intArray1)
            return true;
        if (intArray0 < intArray1)
            return false;

        intArray0 = getInt(array0.substring(8, 10));
        intArray1 = getInt(array1.substring(8, 10));
        if (intArray0 > intArray1)
            return true;
        if (intArray0 < intArray1)
            return false;

        intArray0 = getInt(array0.substring(11, 13));
        intArray1 = getInt(array1.substring(11, 13));
        if (intArray0 > intArray1)
            return true;
        if (intArray0 < intArray1)
            return false;

        intArray0 = getInt(array0.substring(14, 16));
        intArray1 = getInt(array1.substring(14, 16));
        if (intArray0 > intArray1)
            return true;
        if (intArray0 < intArray1)
            return false;

        intArray0 = getInt(array0.substring(17, 19));
        intArray1 = getInt(array1.substring(17, 19));
        if (intArray0 > intArray1)
            return true;
        if (intArray0 < intArray1)
            return false;

        return true;
    }

    private static int getInt(String theString) throws NumberFormatException{
        return Integer.valueOf(theString).intValue();
    }

}
