/*
 * Carries one client record as public fields and sorts clients by their update-time string.
 * compareTo hands both updateTime strings to firstIsLaterThanSecond, which cuts six fixed-position
 * numeric slices out of each string, parses each through getInt and compares them starting from
 * the leftmost slice.
 */
package com.tellenix.JSONConversionTypes;

public class Client implements Comparable<Client> {
    public int id;

    public String machineType;
    public String hostName;
    public String hostType;
    public String updateTime;
    public Hostid hostid;
    public Hostid serverHostid;
    public Hostid requestHostid;
    public String collectedHostIds;
    public String servedStatus;
    public String expiry;

    /**
     * Returns 1 when this update time is later, 0 when both are the same and -1 otherwise, so an
     * ascending sort puts earlier update times first; a null updateTime on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Client other) {
        if (firstIsLaterThanSecond(this.updateTime, other.updateTime)) {
            return firstIsLaterThanSecond(other.updateTime, this.updateTime) ? 0 : 1;
        } else {
            return -1;
        }
    }

    /**
     * Reads slices at indices 0-4, 5-7, 8-10, 11-13, 14-16 and 17-19 and stops at the first pair
     * that differs; for example, equal first slices with second slices of 7 and 3 make the first
     * string later. Characters between slices are never checked, strings shorter than 19
     * characters throw StringIndexOutOfBoundsException, and non-numeric slices throw
     * NumberFormatException.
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
